/*
 * Runs the app's home screen: a navigation drawer, a toolbar menu, a two-page pager for recent
 * notes and notebooks, and a floating menu for new text, picture or camera notes. onCreate wires
 * billing, consent, ads, update checks, permissions and first-run data, and only then builds the
 * drawer, the floating menu and the pager, since later steps use the views these create. The
 * stored isPurchased flag, recomputed in each onResume, decides whether ads, consent options, the
 * premium drawer item and the trial dialog appear before a note is created. Permission requests
 * set a flag before launching, and the shared result callback reads it to go on to the exact-alarm
 * check.
 */
package com.valnovel.notebook

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.valnovel.admobstuff.AdmobAdsAdaptive
import com.valnovel.admobstuff.GetAdInfo
import com.valnovel.admobstuff.InterstitAdvertising
import com.valnovel.billing.BillingHelperOneTime
import com.valnovel.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valnovel.billing.PriceInfo
import com.valnovel.constentstuff.CheckConsent
import com.valnovel.constentstuff.ConsentFunctionsKotlin
import com.valnovel.notebook.backups.SyncCheck
import com.valnovel.notebook.databinding.ActivityMainBinding
import com.valnovel.notebook.databinding.ConsentDialogLayoutBinding
import com.valnovel.notebook.note.AddNewNoteListener
import com.valnovel.notebook.note.EditNoteActivity
import com.valnovel.notebook.note.HelpActivity
import com.valnovel.notebook.note.PasswordSetActivity
import com.valnovel.notebook.note.RecentNoteFragment
import com.valnovel.notebook.notebook.NotebookFragment
import com.valnovel.notebook.progressbar.Progressbar
import com.valnovel.notebook.search.SearchActivity
import com.valnovel.notebook.settings.SetPreferenceActivity
import com.valnovel.notebook.storageutils.ExternalStorageUtils
import com.valnovel.notebook.todolist.EditTodolistActivity
import com.valnovel.notebook.user.UserLocal
import com.valnovel.notebook.util.ConnectionDetector
import com.valnovel.notebook.util.DateTimeUtil
import com.valnovel.notebook.utilskotlin.DayNightTools
import com.valnovel.notebook.utilskotlin.Permissions
import com.valnovel.notebook.utilskotlin.Prefs
import com.valnovel.notebook.zipextrawithpassword.BackupActivity
import com.valnovel.notebook.zipextrawithpassword.BackupRestoreHelperZipwithPassword
import com.valnovel.premiumneu.SubscriptionActivityMulti
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.kobakei.ratethisapp.RateThisApp

import draw.coolpaint.DrawActivity

import es.dmoral.toasty.Toasty

import `in`.myinnos.inappupdate.InAppUpdate

import malingo.record.voicerecord.MainActivityrecords

/**
 * Serves as the drawer's item listener, as the PriceInfo handed to both billing helpers, as the
 * FabbuttonChoice that receives a chosen note kind, and as a View.OnClickListener for the three
 * note buttons.
 */
class MainActivity : BaseActivity(),NavigationView.OnNavigationItemSelectedListener, PriceInfo,
    AddNewNoteListener.FabbuttonChoice, View.OnClickListener {
    /**
     * Inflated in onCreate. Every later use dereferences it with !!, so nothing may touch it
     * before onCreate has run.
     */
    private var binding: ActivityMainBinding? = null

    private var progressbar: Progressbar? = null
    private var userIconIv: ImageView? = null
    private var userNameTv: TextView? = null
    private var imagebackgroundnavheader: ImageView? = null
    private var dayNightTools: DayNightTools? = null

    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var viewPager: ViewPager? = null
    private var drawer: DrawerLayout? = null
    /**
     * Points at the fragment on the recent-notes page. Menu actions and the page-scroll callback
     * call into it. instantiateItem replaces it when the pager restores a saved fragment.
     */
    private var recentNoteFragment: RecentNoteFragment? = null

    private var adapter: PagerAdapter? = null
    /**
     * The list order decides which fragment sits at each pager position: recent notes first,
     * notebooks second. The menu handlers compare the current position with the Common page index
     * constants.
     */
    private lateinit var fragmentList: MutableList<Fragment>

    private var admobAdsAdaptive: AdmobAdsAdaptive? = null
    private var mInterstitial: InterstitAdvertising? = null
    private var billingHelperOneTime: BillingHelperOneTime? = null
    private var appUpdateManager: AppUpdateManager? = null
    private var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS? = null
    /**
     * Set to this activity in onCreate before either billing helper is built, because both helpers
     * take it as their PriceInfo callback.
     */
    private lateinit var priceInfo: PriceInfo
    private var getAdInfo: GetAdInfo? = null
    var cd: ConnectionDetector? = null
    var isInternetPresent = false
    private var syncCheck: SyncCheck? = null
    private var backupRestoreHelperZipwithPassword: BackupRestoreHelperZipwithPassword? = null
    private var checkConsent: CheckConsent? = null
    private var consentFunctionsKotlin: ConsentFunctionsKotlin? = null
    private lateinit var context: Context

    private lateinit var prefs: Prefs;
    /**
     * Set just before the camera, or camera and write, request is launched. The result callback
     * clears it only when every permission was granted, so after a refusal it stays set.
     */
    private var permwrite = false;        //important for permissions on >= R
    /**
     * Set by the notification dialog before it launches its request, so the result callback knows
     * to continue with the exact-alarm check.
     */
    private var permnotification = false;

    /**
     * Registered as a field initialiser, because AndroidX launchers must be registered before the
     * activity reaches STARTED. The same launcher serves both the camera/write request and the
     * notification request.
     */
    private val requestMultiplePermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        // Handle Permission granted/rejected
        var permissionGranted = false
        // Ends true only if every entry was granted. The first refusal breaks out with false. For
        // example, {CAMERA=true, WRITE=false} gives false, and an empty result map leaves it
        // false.
        for (entry in result.entries) {
            Log.e("DEBUG", entry.key + " = " + entry.value)
            if (!entry.value) {
                // One refused permission refuses the whole request.
                permissionGranted = false
                break
            } else {
                permissionGranted = true
            }
        }
        // The two flags are checked separately. Each is cleared once used, so a later result for
        // the other request does not repeat this branch.
        if(permwrite && permissionGranted) {
            permwrite = false;
            Permissions.checkExactAlarm(context, this)
        }
        if(permnotification && permissionGranted) {
            permnotification = false;
            Permissions.checkExactAlarm(context, this)
        }


    }


    /**
     * The order matters here: billing helpers and consent objects must exist before the purchase
     * and consent checks use them, and the drawer, the floating menu and the pager must be built
     * before the default page is selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.appbarmain.toolbar)

        context = this
        prefs = Prefs(context)

        priceInfo = this

        getAdInfo = GetAdInfo(context)
        getAdInfo!!.getAdId()

        //Also update For ImmediatePeriod
        appUpdateManager = AppUpdateManagerFactory.create(this)
        InAppUpdate.setImmediateUpdate(appUpdateManager, this)

        // The one-time product id comes from string resources and is passed to the one-time
        // billing helper together with the price callback.
        var TheString = resources.getString(R.string.product_id_purchase)
        billingHelperOneTime =
            BillingHelperOneTime(context, this, TheString, false , priceInfo)

        billingHelperSubscriptionSubsPrefMultiSKUS =
            BillingHelperSubscriptionSubsPrefMultiSKUS(context, this, priceInfo)

        checkConsent = CheckConsent(this, context)
        consentFunctionsKotlin = ConsentFunctionsKotlin(context)

        // Only when writePermissionoverR reports true does the notification flow start here.
        // checkNotification itself does nothing below API 33.
        if (Permissions.writePermissionoverR(context)) {
            Log.e("DarkDiary", " Permission is true because >= R");
            checkNotification();
        }

        // onCreate runs before onResume, so this reads the isPurchased value stored by the last
        // checkPurchase, not one refreshed in this session.
        if(!prefs!!.isPurchased) {
            // In Europe the consent check is started before any ad objects are made, so
            // AdsAreServing below reflects the consent state.
            if(checkConsent!!.IsUserinEurope()) {
                checkConsent!!.initConsentCheck();
                Log.e("DarkDiary","User is in europe");
            }

            // Outside Europe both ad objects are always prepared. Inside Europe they are prepared
            // only when AdsAreServing reports true.
            if(!checkConsent!!.IsUserinEurope()) {
                prepareAdmobBanner()
                prepareinterstitial()
            } else {
                if (checkConsent!!.AdsAreServing()) {
                    prepareAdmobBanner()
                    prepareinterstitial()
                }
            }

            if(!checkConsent!!.AdsAreServing()) {
                Log.e("CONSENTSTUFF"," Ads are not serving");
            } else {
                Log.e("CONSENTSTUFF"," Ads are serving OK");
            }



        } else {
            Log.e("DarkDiary"," MainActivity App is Purchased");
            if (Permissions.writePermissionoverR(context)) {
                Log.e("DarkDiary", " Permission is true because >= R");
                if (!Permissions.hasPermissions(context, *Permissions.PERMISSIONSCAMERA)) {
                    permwrite = true;
                    requestMultiplePermissions.launch(Permissions.PERMISSIONSCAMERA);
                }
            }  else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (!Permissions.hasPermissions(context, *Permissions.PERMISSIONSCAMERAANDWRITE)) {
                    permwrite = true;
                    requestMultiplePermissions.launch(Permissions.PERMISSIONSCAMERAANDWRITE);
                }
            }
        }



        dayNightTools = DayNightTools(context)
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        val isPurchased = prefs!!.isPurchased


        // The premium entry is made visible only for users who have not purchased. An exception,
        // such as a missing menu item, is swallowed so that startup goes on.
        try {
            if (isPurchased) {
                val navMenu =
                    navigationView!!.menu
            } else {
                navigationView!!.menu.findItem(R.id.nav_premiumversion).isVisible = true
            }
        } catch (e: Exception) {
        }


        progressbar = Progressbar(this)


        // BootCount defaults to 1, so on the first launch the default notebook is created for the
        // default user and 2 is stored. On every later launch the stored 2 skips this block, so
        // the count never grows beyond 2.
        val mPrefs = getSharedPreferences("NotesDiary", MODE_PRIVATE)
        var count = mPrefs.getInt("BootCount", 1)

        if (count == 1) {  //check if it is the first Bootup
            val currUser = UserLocal.getDefaultUser(context)
            Common.checkDefaultNotebook(context, currUser.userId)
            val editor = mPrefs.edit()
            editor.putInt("BootCount", count + 1)
            editor.apply()
        }


        val toolbar = binding!!.appbarmain.toolbar

        // initDrawer needs navigationView, which was assigned above. initTabLayoutAndViewPager
        // must run before viewPager is used below.
        initDrawer(toolbar)

        initFloatingActionMenu()

        initTabLayoutAndViewPager(toolbar)

        val sharedPreferences = getSharedPreferences("NotesDiary", MODE_PRIVATE)
        // Read from the same NotesDiary preferences file; without a saved value the recent-notes
        // page (0) is shown.
        val DefaultPage = sharedPreferences.getInt("DefaultPage", 0)

// set the ViewPager to the default page
        viewPager!!.currentItem = DefaultPage


        // Errors from the rating library are caught and printed, so they never stop startup.
        RateThisApp.onCreate(context)
        // Check condition
        try {
            RateThisApp.showRateDialogIfNeeded(this)
            // Initialize rate this app
            // Set your condition
            val config = RateThisApp.Config(
                3,
                5
            )
            // Set config
            RateThisApp.init(config)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Builds the three listeners with the same arguments, differing only in kind. Each gets this
     * activity, which implements FabbuttonChoice and therefore receives the chosen kind in
     * Fabresult.
     */
    private fun initFloatingActionMenu() {
        val mFabMenu = binding!!.appbarmain.floatingActionMenuRootLayout
        val myTextListener =  AddNewNoteListener.TextListener(
            context,
            this, -1, binding!!.appbarmain.floatingActionMenuRootLayout
        )
        val myPhotoListener = AddNewNoteListener.PhotoListener(
            context,
            this, -1, binding!!.appbarmain.floatingActionMenuRootLayout
        )
        val myCameraListener = AddNewNoteListener.CameraListener(
            context,
            this, -1, binding!!.appbarmain.floatingActionMenuRootLayout
        )
        mFabMenu.setOnItemsClickListener(
            myTextListener,
            myPhotoListener,
            myCameraListener
        )
    }

    /**
     * Links the toolbar's navigation icon to the drawer. syncState makes the icon match the
     * drawer's current open or closed state. navigationView must already be assigned, or the !!
     * throws.
     */
    private fun initDrawer(toolbar: Toolbar) {
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer!!.addDrawerListener(toggle)
        toggle.syncState()

        navigationView!!.setNavigationItemSelectedListener(this)
    }


    /**
     * Back closes the drawer first, then collapses an expanded floating menu. Only when neither is
     * open does it leave the activity.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawer(GravityCompat.START)
        } else if (binding!!.appbarmain.floatingActionMenuRootLayout.isExpanded()) {
            binding!!.appbarmain.floatingActionMenuRootLayout.collapse()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The consent item is visible only for users in Europe. Any exception leaves it as inflated.
     * The layout icon shows the other mode: list mode shows the grid icon, and grid mode shows the
     * list icon.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        val item_other = menu.findItem(R.id.action_other)

        try {
            val itemconsentform = menu.findItem(R.id.action_consent)
            if(!checkConsent!!.IsUserinEurope()) {
                itemconsentform.isVisible = false;
            } else {
                itemconsentform.isVisible = true;
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }

        val sharedPreferences = getSharedPreferences("NotesDiary", MODE_PRIVATE)
        val layoutMode = sharedPreferences.getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList)

        if (layoutMode == Common.SPKeyValueNoteLayoutModeList) {
            item_other.setIcon(R.mipmap.icon_action_grid_note)
        } else {
            item_other.setIcon(R.mipmap.icon_action_linear_note)
        }

        return true
    }

    /**
     * Sorting acts only while the recent-notes page is shown. The action_other item changes
     * meaning with the current page. Privacy and consent are handled after the when block, and
     * every path ends in the superclass call.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> SearchActivity.startMyself(this)
            R.id.action_sortingneu -> {
                val currFragment = supportFragmentManager.findFragmentByTag("RecentNoteFragment") as RecentNoteFragment?
                Log.e("Notebook", " current fragment item is " + viewPager!!.currentItem)
                if (viewPager!!.currentItem == Common.RECENT_NOTE_PAGE_INDEX) {
                    recentNoteFragment!!.showSortingChooser()
                } else {
                    Log.e("Notebook", " RecentnoteFragment is null")
                }
            }
            R.id.action_other -> {
                when (viewPager!!.currentItem) {
                    Common.RECENT_NOTE_PAGE_INDEX -> {
                        // switchLayout runs first so that the preference read right after holds
                        // the new mode, and the icon then shows the mode you would switch to next.
                        recentNoteFragment!!.switchLayout()
                        val mPrefs = getSharedPreferences("NotesDiary", MODE_PRIVATE)
                        val layoutMode = mPrefs.getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList)
                        if (layoutMode == Common.SPKeyValueNoteLayoutModeList) {
                            item.setIcon(R.mipmap.icon_action_grid_note)
                        } else {
                            item.setIcon(R.mipmap.icon_action_linear_note)
                        }
                    }
                    Common.NOTEBOOK_PAGE_INDEX -> addNewNotebook()
                    Common.TODOLIST_PAGE_INDEX -> EditTodolistActivity.startMyself(this, -1)
                }
            }
        }

        if (item.itemId == R.id.action_privacy) {
            val intent = Intent(applicationContext, PrivacyActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left)
        }

        if (item.itemId == R.id.action_consent) {
            Log.e("DarkDiary","Consent clicked");
            // Purchased users never see the consent flow. For the others in Europe, an ad id equal
            // to the fixed string opens the system ads privacy settings through that action
            // intent; any other id reloads the consent form.
            if(prefs!!.isPurchased) { return super.onOptionsItemSelected(item);}
            if(checkConsent!!.IsUserinEurope()) {
                if(prefs!!.adIdValue.equals("00000000-0000-0000-0000-000000000000")) {
                    startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
                } else {
                    checkConsent!!.loadFormoptionsfromUserlink(); // load the EU Consent Form
                }

            }
        }

        return super.onOptionsItemSelected(item)
    }



    /**
     * Most entries start their screen with FLAG_ACTIVITY_CLEAR_TOP. The premium entry starts the
     * subscription screen without flags, and share hands a resource text to ExternalStorageUtils.
     * The drawer closes after any item, and returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_appsettings -> {
                val intent = Intent(applicationContext, SetPreferenceActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_backup -> {
                val intent = Intent(applicationContext, BackupActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_help -> {
                val intent = Intent(applicationContext, HelpActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_voicerecord -> {
                val intent = Intent(applicationContext, MainActivityrecords::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_paint -> {
                val intent = Intent(applicationContext, DrawActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_password -> {
                val intent = Intent(applicationContext, PasswordSetActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.nav_premiumversion -> {
                val intendt = Intent()
                intendt.setClass(this, SubscriptionActivityMulti::class.java)
                this.startActivity(intendt)
            }
            R.id.nav_share -> {
                val text = this.resources.getString(R.string.sharegetapp)
                ExternalStorageUtils.shareApp(this, text)
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Two tabs are added by hand, but setupWithViewPager at the end rebuilds the tabs from the
     * adapter. The titles finally shown therefore come from getPageTitle, which reads the same
     * title list.
     */
    private fun initTabLayoutAndViewPager(toolbar: Toolbar) {
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Add Tab items
        val tabTitleList: MutableList<String> = ArrayList()
        tabTitleList.add(resources.getString(R.string.title_bar_recent))
        tabTitleList.add(resources.getString(R.string.title_bar_notebook))


        tabLayout!!.addTab(tabLayout!!.newTab().setText(tabTitleList[0]))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(tabTitleList[1]))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL

        // set up fragment, pagerAdapter, viewpager.
        val actionModeListener: OnActionModeChangeListener = object : OnActionModeChangeListener {

            override fun onActionStart(menu: Menu) {
                if (binding!!.appbarmain.floatingActionMenuRootLayout != null) {
                    binding!!.appbarmain.toolbar.visibility = View.GONE
                    menuInflater.inflate(R.menu.menu_operate, menu)
                    binding!!.appbarmain.floatingActionMenuRootLayout.visibility = View.INVISIBLE
                }
            }


            override fun onActionStop() {
                if (binding!!.appbarmain.floatingActionMenuRootLayout != null) {
                    binding!!.appbarmain.toolbar.visibility = View.VISIBLE
                    binding!!.appbarmain.floatingActionMenuRootLayout.visibility = View.VISIBLE
                }
            }

        }


        recentNoteFragment = RecentNoteFragment();
        recentNoteFragment!!.setOnActionModeChangeListener(actionModeListener)

        val notebookFragment: Fragment = NotebookFragment()
        fragmentList = ArrayList()
        fragmentList.add(recentNoteFragment!!)
        fragmentList.add(notebookFragment)


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page's fragment reaches
        // RESUMED. getItem hands out the prebuilt fragments and is used only when no saved
        // fragment exists for that position.
        adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList[position]
            }

            // After a recreation the pager shows the page restored from the saved state, not the
            // new one made above, so recentNoteFragment is set to the page it shows.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                if (fragment is RecentNoteFragment) {
                    recentNoteFragment = fragment
                    fragment.setOnActionModeChangeListener(actionModeListener)
                }
                return fragment
            }

        }

        viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Both pages stay alive while swiping, so neither page's fragment is torn down and rebuilt
        // on each change.
        viewPager!!.offscreenPageLimit = 2
        viewPager!!.adapter = adapter
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Any scroll ends an action mode on the recent-notes page, so the toolbar and the
            // floating menu are back before another page appears.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                recentNoteFragment!!.stopActionMode()
            }

            // toolbar.menu is the action bar menu, because the toolbar was set as the support
            // action bar. Before onCreateOptionsMenu has inflated it, the item is null and the
            // method returns early.
            override fun onPageSelected(position: Int) {
                val item_other = toolbar.menu.findItem(R.id.action_other)
                val item_sorting = toolbar.menu.findItem(R.id.action_sortingneu)
                if (item_other == null) return
                when (position) {
                    Common.RECENT_NOTE_PAGE_INDEX -> {
                        item_sorting.isVisible = true

                        val sharedPreferences = getSharedPreferences("NotesDiary", MODE_PRIVATE)
                        val layoutMode = sharedPreferences.getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList)
                        if (layoutMode == Common.SPKeyValueNoteLayoutModeList) {
                            item_other.setIcon(R.mipmap.icon_action_grid_note)
                        } else {
                            item_other.setIcon(R.mipmap.icon_action_linear_note)
                        }
                    }
                    // The notebook page has no sorting. action_other becomes "new notebook",
                    // matching the handler in onOptionsItemSelected.
                    Common.NOTEBOOK_PAGE_INDEX -> {
                        item_sorting.isVisible = false
                        item_other.setIcon(R.mipmap.icon_action_new_notebook)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        tabLayout!!.setupWithViewPager(viewPager)
    }

    /**
     * Implemented by the anonymous listener in initTabLayoutAndViewPager and handed to
     * RecentNoteFragment, which reports when its action mode starts and stops.
     */
    interface OnActionModeChangeListener {
        fun onActionStart(menu: Menu)
        fun onActionStop()
    }

    /**
     * The trim drops leading and trailing characters up to the space, so "  Work  " is stored as
     * "Work". An empty result only shows a hint and inserts nothing, and the dialog closes either
     * way.
     */
    private fun addNewNotebook() {
        val inflater = layoutInflater
        @SuppressLint("InflateParams") val dialogLayout = inflater.inflate(R.layout.dialog_newcategory, null)
        val nameEditText = dialogLayout.findViewById<TextInputEditText>(R.id.catinput)
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.newcattitle))
            .setView(dialogLayout)
            .setPositiveButton(resources.getString(R.string.newcatsave)) { dialog, which ->
                val inputText = nameEditText.text.toString().trim { it <= ' ' }
                if (inputText.isEmpty()) {
                    Toasty.info(this, resources.getString(R.string.newcatmessage), Toast.LENGTH_LONG).show()
                } else {
                    // A new notebook row uses one timestamp for its create, visit and modify
                    // times, belongs to the current user, and starts with deleted set to 0. It is
                    // written through the content provider.
                    val cv = ContentValues()
                    val currDateTime = DateTimeUtil.getCurrDateTime()
                    cv.put("userId", UserLocal.getCurrUser(this, true).userId)
                    cv.put("createDateTime", currDateTime)
                    cv.put("visitDateTime", currDateTime)
                    cv.put("modifyDateTime", currDateTime)
                    cv.put("name", inputText)
                    cv.put("deleted", 0)
                    contentResolver.insert(AppContentProvider.URI_NOTEBOOK, cv)
                }
            }
            .setNegativeButton((resources.getString(R.string.newcatcancel)), null)
            .show()
    }


    /**
     * Null-checked because the banner object may not exist. The banner is paused here and resumed
     * in onPostResume.
     */
    override fun onPause() {
        super.onPause()
        if (admobAdsAdaptive != null) {
            admobAdsAdaptive!!.pause()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (admobAdsAdaptive != null) {
            admobAdsAdaptive!!.resume()
        }
    }

    fun prepareAdmobBanner() {
    }


    /**
     * Both billing helpers re-query purchases, then checkPurchase derives isPurchased from the
     * stored subscription and one-time flags. The update check is then repeated.
     */
    override fun onResume() {
        super.onResume()
        billingHelperOneTime!!.queryPurchases()
        billingHelperSubscriptionSubsPrefMultiSKUS!!.queryPurchases()
        checkPurchase()
        InAppUpdate.setImmediateUpdateOnResume(appUpdateManager, this)
    }

    /**
     * Left empty: this activity does not use the product or price details that the billing helpers
     * report.
     */
    override fun theSKUList(skulist: MutableList<SkuDetails>?) {

    }

    override fun theProductsList(skulist: MutableList<ProductDetails>?) {

    }

    override fun ThePurchaseInfo(sku: String?, price: String?) {
    }

    private var importbackupfile : Uri? = null;
    private var writebackupffile: Uri? = null;
    /**
     * Either purchase kind is enough: subscription false with one-time true gives true. Because it
     * runs on every resume, isPurchased turns false again when both flags are false.
     */
    fun checkPurchase() {
        if (prefs!!.subscriptionPurchase || prefs!!.oneTimePurchase) {
            prefs!!.isPurchased = true
        } else {
            prefs!!.isPurchased = false
        }
    }

    /**
     * Called from onCreate only for users who have not purchased, and in Europe only when
     * AdsAreServing reports true.
     */
    fun prepareinterstitial() {
        mInterstitial = InterstitAdvertising(this, context)
    }

    /**
     * Opened from the trial dialog's options button. It offers three choices: enable ads via the
     * consent flow, open the subscription screen, or keep the basic app. The local binding shadows
     * the activity's binding field, so within this method it refers to the dialog layout.
     */
    fun customdialog() {

        var textTitle: TextView?
        var textDesc: TextView?
        var showadsbutton: MaterialButton
        var proversionbutton:MaterialButton
        var basicappbutton:MaterialButton

        // Initialize the dialog
        val dialog = Dialog(this@MainActivity, R.style.UploadDialog)
        // Request window feature
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Set screen content from layout resource
        val binding = ConsentDialogLayoutBinding.inflate(layoutInflater);
        dialog.setContentView(binding.root);

        // Set cancelable true
        dialog.setCancelable(true)
        // Show dialog
        dialog.show()

        textTitle = dialog.findViewById(R.id.textTitle);
        textDesc = dialog.findViewById(R.id.textDesc);

        showadsbutton = dialog.findViewById(R.id.showadsbutton);
        proversionbutton = dialog.findViewById(R.id.proversionbutton);
        basicappbutton = dialog.findViewById(R.id.basicappbutton);

        // For users in Europe whose stored ad id equals the fixed string, the first button is
        // relabelled with the enable_person_ads text. Its click handler branches on the same test.
        if(checkConsent!!.IsUserinEurope()) {
            var ownadid : String = "00000000-0000-0000-0000-000000000000"
            if(prefs!!.adIdValue.equals(ownadid)) {
                val personalizedads = resources.getString(R.string.enable_person_ads)
                showadsbutton.setText(personalizedads)
            }
        }

        showadsbutton.setOnClickListener(View.OnClickListener
        {
            dialog.dismiss()

            if(checkConsent!!.IsUserinEurope()) {
                var ownadid : String = "00000000-0000-0000-0000-000000000000"
                if(prefs!!.adIdValue.equals(ownadid)) {
                    startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
                } else{
                    checkConsent!!.loadFormoptionsfromUserlink();
                }
            }

        })

        proversionbutton.setOnClickListener(View.OnClickListener
        {
            dialog.dismiss()
            val intend = Intent(this, SubscriptionActivityMulti::class.java)
            intend.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intend)

        })


        basicappbutton.setOnClickListener(View.OnClickListener
        {
            dialog.dismiss()
        })


    }


    /**
     * A non-cancelable dialog showing remainingcoins through the free_trial_info format. OK
     * creates the note only when remainingcoins is above 0: 3 opens the editor, 0 just closes. The
     * options button opens customdialog.
     */
    fun showTrialDialog(remainingcoins:Int,string:String) {
        try {
            var builder = AlertDialog.Builder(this)
                .setTitle(R.string.free_trial_version)
                .setMessage(String.format(resources.getString(R.string.free_trial_info),remainingcoins))
                .setIcon(R.drawable.alert_icon)
                .setCancelable(false)

            builder.setNegativeButton(resources.getString(R.string.trial_options), object: DialogInterface.OnClickListener {
                override
                fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    customdialog();
                    dialogInterface!!.dismiss()
                }
            })

            builder.setPositiveButton(resources.getString(R.string.button_ok),
                object: DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        if(remainingcoins > 0) {
                            executeNewNote(string)
                            dialogInterface!!.dismiss()
                        } else {
                            dialogInterface!!.dismiss()
                        }

                    }
                })

            var dialog = builder.create()
            dialog.show()
        }
        catch(ex:Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Purchased users, and users who have not purchased but have ads serving, create the note
     * directly. Only when ads are not serving does the trial dialog appear, fed with demoAppCount.
     * A null choice makes the !! throw.
     */
    override fun Fabresult(facchoice: String?) {
        Log.e("DarkDiary"," The clicked facchoice is " + facchoice);
        if(!prefs!!.isPurchased) {
            if(!checkConsent!!.AdsAreServing()) {
                var TimesTried = prefs!!.demoAppCount;
                showTrialDialog(TimesTried,facchoice!!);

            } else {
                executeNewNote(facchoice!!);
            }
        } else {
            executeNewNote(facchoice!!);
        }
    }

    /**
     * Maps the three kind strings to EditNoteActivity modes, always passing -1 and -1L as the
     * other arguments. Any other string does nothing.
     */
    fun executeNewNote(string: String) {
        when(string) {
            "TEXT" -> EditNoteActivity.startMyself(context, -1, -1L, EditNoteActivity.TEXT)
            "PIC" -> EditNoteActivity.startMyself(context, -1, -1L, EditNoteActivity.SELECT_PIC)
            "CAMERA" -> EditNoteActivity.startMyself(context, -1, -1L, EditNoteActivity.TAKE_PIC)
            else -> {
            }
        }
    }

    /**
     * Each note button first collapses the floating menu, then applies the same purchase and ads
     * gate as Fabresult with a fixed kind string.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
             R.id.textbutton ->  {
                    binding?.appbarmain?.floatingActionMenuRootLayout?.collapse()
                    if(!prefs!!.isPurchased) {
                        if(!checkConsent!!.AdsAreServing()) {
                            var TimesTried = prefs!!.demoAppCount;
                            showTrialDialog(TimesTried,"TEXT");

                        } else {
                            executeNewNote("TEXT");
                        }
                    } else {
                        executeNewNote("TEXT");
                    }
             }
             R.id.gallerybutton ->  {
                 binding?.appbarmain?.floatingActionMenuRootLayout?.collapse()
                 if(!prefs!!.isPurchased) {
                     if(!checkConsent!!.AdsAreServing()) {
                         var TimesTried = prefs!!.demoAppCount;
                         showTrialDialog(TimesTried,"PIC");

                     } else {
                         executeNewNote("PIC");
                     }
                 } else {
                     executeNewNote("PIC");
                 }

             }
             R.id.camerabutton -> {
                 binding?.appbarmain?.floatingActionMenuRootLayout?.collapse()
                 if(!prefs!!.isPurchased) {
                     if(!checkConsent!!.AdsAreServing()) {
                         var TimesTried = prefs!!.demoAppCount;
                         showTrialDialog(TimesTried,"CAMERA");

                     } else {
                         executeNewNote("CAMERA");
                     }
                 } else {
                     executeNewNote("CAMERA");
                 }


             }
        }

    }

    /**
     * Non-cancelable, so the user must press OK. OK re-checks the notification permission using
     * the activity's context field rather than mContext, and only if it is missing sets
     * permnotification and launches the request.
     */
    fun showNotificationsDialog(
        mContext : Context,
        theTitle:String,
        theMessage:String) {

        var alertdialog =  AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        alertdialog.setTitle(theTitle)
            .setMessage(theMessage)
            .setIcon(R.drawable.alertlogo)
            .setCancelable(false)

        alertdialog.setPositiveButton(
            mContext.getString(R.string.button_ok), object: DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    dialogInterface?.dismiss();

                    val permIsOK = Permissions.hasPermissions(context, *Permissions.PERMISSIONSNOTIFICATION);

                    if (!permIsOK) {
                        permnotification = true;        //important for permissions on >= R
                        requestMultiplePermissions.launch(Permissions.PERMISSIONSNOTIFICATION);
                    }
                }
            })
        val dialog = alertdialog.create()
        dialog.show()
    }

    /**
     * Runs only on API 33 and above. A missing notification permission first shows the explanation
     * dialog; an already granted one goes straight to the exact-alarm check.
     */
    fun checkNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permIsOK = Permissions.hasPermissions(this, *Permissions.PERMISSIONSNOTIFICATION);
            if (!permIsOK) {
                // no notification permission yet
                val alerttitle = resources.getString(R.string.attention_title);
                val alertbody = resources.getString(R.string.attention_summary);
                showNotificationsDialog(context,alerttitle,alertbody);
            } else {
                Permissions.checkExactAlarm(context, this);

            }
        }
    }

    /**
     * An informational dialog on the dark material theme. It cannot be cancelled by touching
     * outside, and OK only dismisses it.
     */
    fun showProVersionOnlyDialog() {
        var alertdialog =
            AlertDialog.Builder(
                context,
                R.style.AlertDialogThemeMaterialDark
            );
        alertdialog.setTitle(getString(R.string.premium_verson_title))
            .setMessage(getString(R.string.pro_version_only_summary))
            .setIcon(R.drawable.alert_icon)
            .setCancelable(false);
        alertdialog.setPositiveButton(R.string.dialogok, object: DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                dialogInterface?.dismiss();
            }
        })
        val dialog = alertdialog.create()
        dialog.show()
    }

    companion object {
        private const val LOGIN_REQUEST_CODE = 1
        private const val PERMISSION_ACTIVATE_BACKUP = 9507
        private const val TAG = "MainActivity"
        private const val USER_INFO_REQUEST_CODE = 2
    }
}
