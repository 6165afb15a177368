/*
 * Extracts a zip archive into the app's external "NotesandMemo/" folder using zip4j, reading it
 * from an already open file stream and decrypting it with a password when asked. Entries are read
 * one at a time. Entries whose resolved path lands outside that folder are skipped, folder entries
 * become folders, and file entries are copied out in 16 KB chunks. Any exception is printed and
 * thrown again, and the given stream is left open.
 */
package com.valnovel.notebook.zipextrawithpassword

import android.content.Context
import net.lingala.zip4j.io.inputstream.ZipInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class ZipInputStreamActiv
{
    fun extractWithZipInputStream(context: Context,zipFile: FileInputStream, password: CharArray?, encrypt: Boolean)
    {
        val buffer = ByteArray(16384)
        try
        {
            val zipInputStream:ZipInputStream
            // When encrypt is false the password is not passed on, so it has no effect.
            zipInputStream = if (encrypt)
                {
                    ZipInputStream(zipFile, password)
                }
                else
                {
                    ZipInputStream(zipFile)
                }

            val targetDir = context.getExternalFilesDir("NotesandMemo/")
            // The trailing separator makes the prefix test match only paths inside the folder. For
            // example, ".../NotesandMemo/a.db" passes but ".../NotesandMemoX/a.db" does not.
            val targetPath = (targetDir ?: File("")).canonicalPath + File.separator
            var localFileHeader = zipInputStream.nextEntry
            while (localFileHeader != null)
            {
                val extractedFile = File(targetDir, localFileHeader.fileName)
                // An entry name such as "../x.db" resolves above the target folder, so it is
                // skipped and nothing is written for it.
                if (!extractedFile.canonicalPath.startsWith(targetPath))
                {
                    localFileHeader = zipInputStream.nextEntry
                    continue
                }

                // A folder entry becomes a folder; a file's folders are made before the file.
                if (localFileHeader.isDirectory)
                {
                    extractedFile.mkdirs()
                    localFileHeader = zipInputStream.nextEntry
                    continue
                }
                extractedFile.parentFile!!.mkdirs()

                FileOutputStream(extractedFile).use { fileOutputStream ->
                    var readLen: Int
                    // read returns -1 at the end of the current entry, which ends the copy;
                    // nextEntry then moves on to the next header.
                    while (zipInputStream.read(buffer).also { l -> readLen = l } > 0)
                    {
                        fileOutputStream.write(buffer, 0, readLen)
                    }
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
                localFileHeader = zipInputStream.nextEntry
            }
        }

        catch (e: Exception)
        {
            // Errors, such as a wrong password, end the extraction and are printed, then passed on,
            // so the caller does not copy a partly extracted database.
            e.printStackTrace()
            throw e
        }
    }

}
