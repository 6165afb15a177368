package com.valnovel.printing

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valnovel.notebook.utilskotlin.Prefs

/**
 * Prints a note's title and text through the system print service: both are laid out as a small
 * HTML page in a WebView, whose print adapter is handed to the PrintManager once the page has
 * loaded. The paper size comes from the pdf_papersize setting.
 */
object PrintHtml {

    // Held until the page has loaded, so the WebView is not collected before printing starts.
    private var printWebView: WebView? = null

    @JvmStatic
    fun printasHtml(context: Context, title: String, text: String, webView: WebView?) {
        val view = webView ?: WebView(context)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(v: WebView, url: String?) {
                if (printWebView !== v) return
                printWebView = null
                val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val jobName = title.trim().ifEmpty { "Note" }
                val attributes = PrintAttributes.Builder()
                    .setMediaSize(mediaSize(Prefs(context).pdfPapersize))
                    .build()
                printManager.print(jobName, v.createPrintDocumentAdapter(jobName), attributes)
            }
        }
        val html = "<html><body><h2>" + toHtml(title.trim()) + "</h2><p>" + toHtml(text) + "</p></body></html>"
        printWebView = view
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    private fun toHtml(s: String): String = TextUtils.htmlEncode(s).replace("\n", "<br>")

    private fun mediaSize(paper: String?): PrintAttributes.MediaSize = when (paper?.uppercase()) {
        "A3" -> PrintAttributes.MediaSize.ISO_A3
        "A5" -> PrintAttributes.MediaSize.ISO_A5
        "LETTER" -> PrintAttributes.MediaSize.NA_LETTER
        "LEGAL" -> PrintAttributes.MediaSize.NA_LEGAL
        else -> PrintAttributes.MediaSize.ISO_A4
    }
}
