// Library code that R8 had inlined into BarListActivity.kt, cut out when the calls were pointed at
// the real libraries (kept here verbatim; not compiled):
// 1. saveAndCheckUserUsages: Play Install Referrer InstallReferrerClient.startConnection(listener)
//    -> InstallReferrerClient.newBuilder(this).build().startConnection(InstallReferrerHandler(this))
// 2. onCreate: the generated ViewBinding ActivityBarListBinding.bind(root)
//    -> ActivityBarListBinding.inflate(layoutInflater)
// 3. onDestroy: Play Billing BillingClient.endConnection()

// 1. install referrer startConnection
            val client = k3.j_2(this)
            /**
             * The client is stored on the activity before any branch runs, so the reference is
             * kept even when setup fails at once.
             */
            referrerClient = client
            /**
             * One listener receives every outcome. Each branch below calls listener.a once, except
             * a successful bind, which reports nothing in this code.
             */
            val listener = BarListCallbacks(this)
            /**
             * The state is read once, and the branches compare this copy, while later writes go
             * straight to client.a.
             */
            val clientState = client.a
            /**
             * Reuse needs state 2 with both client.c and client.d set. A state of 2 with either
             * one null matches none of the checks and falls through to a fresh setup.
             */
            if (clientState == 2 && client.c != null && client.d != null) {
                com.bumptech.glide.d_2.u("Service connection is valid. No need to re-initialize.")
                listener.a(0)
            } else if (clientState == 1) {
                com.bumptech.glide.d_2.v("Client is already in the process of connecting to the service.")
                listener.a(3)
            } else if (clientState == 3) {
                com.bumptech.glide.d_2.v("Client was already closed and can't be reused. Please create another instance.")
                listener.a(3)
            } else {
                // Reached for state 0, any value other than 1, 2 or 3, and state 2 with c or d
                // missing.
                com.bumptech.glide.d_2.u("Starting install referrer service setup.")
                // The service component is named explicitly, and queryIntentServices confirms the
                // device can resolve it before any bind is tried.
                val serviceIntent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                serviceIntent.component = ComponentName(
                    "com.android.vending",
                    "com.google.android.finsky.externalreferrer.GetInstallReferrerService"
                )
                // client.b supplies the Context for both the package lookups and the bind below.
                val clientContext: Context = client.b
                val services: List<ResolveInfo>? = clientContext.packageManager.queryIntentServices(serviceIntent, 0)
                // Only the first resolved service is examined. A null or empty result leaves
                // serviceInfo null and leads to the unavailable branch.
                val serviceInfo: ServiceInfo? = if (services != null && !services.isEmpty()) services[0].serviceInfo else null
                if (serviceInfo != null) {
                    val servicePackage = serviceInfo.packageName
                    val serviceName = serviceInfo.name
                    // the referrer service needs Play Store 8.3.73 or later
                    var compatible = false
                    // The resolved service must belong to com.android.vending and have a class
                    // name; otherwise compatible stays false and no version lookup is made.
                    if ("com.android.vending" == servicePackage && serviceName != null) {
                        // A missing package throws NameNotFoundException, which counts as
                        // incompatible rather than escaping the setup.
                        compatible = try {
                            // versionCode is deprecated on newer Android releases, hence the
                            // suppression. The test is >=, so exactly 80837300 passes and anything
                            // lower fails.
                            @Suppress("DEPRECATION")
                            clientContext.packageManager.getPackageInfo("com.android.vending", 128).versionCode >= 80837300
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    }
                    if (compatible) {
                        val bindIntent = Intent(serviceIntent)
                        // The connection is stored in client.d before binding, and client.d is one
                        // of the two fields the reuse check at the top requires.
                        val connection = o1.a_2(client, listener, 0)
                        client.d = connection
                        // A SecurityException from bindService is turned into null, so the three
                        // outcomes (exception, bound, refused) can be told apart below.
                        val bound: Boolean? = try {
                            clientContext.bindService(bindIntent, connection, 1)
                        } catch (e: SecurityException) {
                            null
                        }
                        if (bound == null) {
                            com.bumptech.glide.d_2.v("No permission to connect to service.")
                            // Every failure path sets client.a to 0 before reporting, so a later
                            // call goes through setup again instead of hitting the in-progress or
                            // closed branches.
                            client.a = 0
                            listener.a(4)
                        } else if (bound) {
                            com.bumptech.glide.d_2.u("Service was bonded successfully.")
                        } else {
                            com.bumptech.glide.d_2.v("Connection to service is blocked.")
                            client.a = 0
                            listener.a(1)
                        }
                    } else {
                        // This branch covers a service outside com.android.vending, a null class
                        // name, a missing package and a version below the limit, and all of them
                        // report the same code 2.
                        com.bumptech.glide.d_2.v("Play Store missing or incompatible. Version 8.3.73 or later required.")
                        client.a = 0
                        listener.a(2)
                    }
                } else {
                    // A service that cannot be resolved also reports code 2, the same as the
                    // incompatible case.
                    client.a = 0
                    com.bumptech.glide.d_2.u("Install Referrer service unavailable on device.")
                    listener.a(2)
                }
            }

// 2. ActivityBarListBinding.bind
        fun requireChild(parent: View, id: Int): View =
            com.bumptech.glide.d_2.n(parent, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(id)))

        /**
         * The root is inflated without a parent. Each required view is then looked up and cast,
         * and a null lookup throws NullPointerException naming the missing resource id.
         */
        val root = layoutInflater.inflate(R.layout.activity_bar_list, null, false)
        /**
         * Views with no field in the binding are still looked up and cast, so a layout missing any
         * of them fails here at once rather than later.
         */
        requireChild(root, R.id.appbar) as AppBarLayout
        /**
         * Children of askbattery are searched inside that view, not the whole root, which lets an
         * id like divider6 appear in the askbattery, askrate and sanctions sections.
         */
        val askBatteryView = requireChild(root, R.id.askbattery)
        val askBatteryOptimization = requireChild(askBatteryView, R.id.askBatteryOptimization) as LinearLayout
        val buttonDoOptimize = requireChild(askBatteryView, R.id.buttonDoOptimize) as MaterialButton
        val buttonDontOptimize = requireChild(askBatteryView, R.id.buttonDontOptimize) as MaterialButton
        val batteryDivider = requireChild(askBatteryView, R.id.divider6)
        val askBatteryLayout = askBatteryView as LinearLayout
        val doOptimizeText = requireChild(askBatteryView, R.id.tvpoweroptimize_dooptimize) as TextView
        val askBattery = j.i4_2()
        /**
         * The askbattery view is assigned to both k and q, once as the layout and once as the
         * section view.
         */
        askBattery.k = askBatteryLayout
        askBattery.n = askBatteryOptimization
        askBattery.o = buttonDoOptimize
        askBattery.p = buttonDontOptimize
        askBattery.l = batteryDivider
        askBattery.q = askBatteryLayout
        askBattery.m = doOptimizeText
        /**
         * The rate section follows the same pattern. Only ten of its children go into
         * AskRateBinding; the stars and texts are checked but not kept.
         */
        val askRateView = requireChild(root, R.id.askrate)
        val askFeedback = requireChild(askRateView, R.id.askFeedback) as LinearLayout
        val askGooglePlay = requireChild(askRateView, R.id.askGooglePlay) as LinearLayout
        val askStars = requireChild(askRateView, R.id.askStars) as LinearLayout
        val btnRateCancel = requireChild(askRateView, R.id.btnratecancel) as ImageButton
        val buttonDoFeedback = requireChild(askRateView, R.id.buttonDoFeedback) as MaterialButton
        val buttonDoRateGP = requireChild(askRateView, R.id.buttonDoRateGP) as MaterialButton
        val buttonDontFeedback = requireChild(askRateView, R.id.buttonDontFeedback) as MaterialButton
        val buttonDontRateGP = requireChild(askRateView, R.id.buttonDontRateGP) as MaterialButton
        val buttonRateGPLater = requireChild(askRateView, R.id.buttonRateGPLater) as MaterialButton
        requireChild(askRateView, R.id.divider6)
        requireChild(askRateView, R.id.divider7)
        requireChild(askRateView, R.id.dividero6)
        requireChild(askRateView, R.id.gj) as TextView
        /**
         * A wrong view type throws ClassCastException here. The lookups that follow use the same
         * view object.
         */
        askRateView as LinearLayout
        requireChild(askRateView, R.id.star1) as ImageButton
        requireChild(askRateView, R.id.star2) as ImageButton
        requireChild(askRateView, R.id.star3) as ImageButton
        requireChild(askRateView, R.id.star4) as ImageButton
        requireChild(askRateView, R.id.star5) as ImageButton
        val starLayout = requireChild(askRateView, R.id.starLayout) as LinearLayout
        requireChild(askRateView, R.id.tvrate_askfeedback) as TextView
        requireChild(askRateView, R.id.tvrate_dorate) as TextView
        val askRate = AskRateBinding(
            askFeedback, askGooglePlay, askStars, btnRateCancel, buttonDoFeedback,
            buttonDoRateGP, buttonDontFeedback, buttonDontRateGP, buttonRateGPLater, starLayout
        )
        requireChild(root, R.id.bottomBanner) as BottomAppBar
        requireChild(root, R.id.bottomBannerLayout) as LinearLayout
        val btnBarListMenu = requireChild(root, R.id.btnBarListMenu) as ImageButton
        val buttonAdd = requireChild(root, R.id.buttonAdd) as MaterialButton
        /**
         * The root itself must be a DrawerLayout, and it fills two constructor slots of
         * ActivityBarListBinding.
         */
        val drawerLayout = root as DrawerLayout
        val imgBackground = requireChild(root, R.id.imgbackground) as ImageView
        val barList = requireChild(root, R.id.list) as RecyclerView
        val navigation = requireChild(root, R.id.navigation) as NavigationView
        requireChild(root, R.id.rootView) as CoordinatorLayout
        val sanctionsView = requireChild(root, R.id.sanctions)
        requireChild(sanctionsView, R.id.divider6)
        sanctionsView as LinearLayout
        requireChild(sanctionsView, R.id.sanctionsLayout) as LinearLayout
        requireChild(sanctionsView, R.id.textSanctions) as TextView
        val swAutoMode = requireChild(root, R.id.swAutoMode) as Switch
        requireChild(root, R.id.textViewEmpty) as TextView
        /**
         * Views are passed by position, so their order must match the binding's constructor
         * parameters.
         */
        bind = ActivityBarListBinding(
            drawerLayout, askBattery, askRate, btnBarListMenu, buttonAdd,
            drawerLayout, imgBackground, barList, navigation, swAutoMode
        )

// 3. BillingClient.endConnection
            val client = manager.billingClient
            /**
             * Nothing happens when there is no client or when client.b() returns false. In that
             * second case billingClient also stays set, because the line that clears it is inside
             * the b() check.
             */
            if (client != null) {
                if (client.b()) {
                    // The field is read a second time, and the null check below guards this second
                    // read.
                    val connection = manager.billingClient
                    if (connection != null) {
                        connection.f.F(com.bumptech.glide.e_2.r(12))
                        try {
                            // When d is null, the safe call skips this step and the rest still
                            // runs.
                            connection.d?.H()
                            val serviceConnection = connection.h
                            if (serviceConnection != null) {
                                // Both fields are changed while holding the lock on k, so code
                                // that synchronizes on the same object sees them change together.
                                synchronized(serviceConnection.k) {
                                    serviceConnection.m = null
                                    serviceConnection.l = true
                                }
                            }
                            // Unbinding needs both h and g to be non-null. When g is null, no
                            // unbind happens and the connection object stays in h.
                            if (connection.h != null && connection.g != null) {
                                com.google.android.gms.internal.play_billing.o_2.d(
                                    "BillingClient",
                                    "Unbinding from service."
                                )
                                connection.e.unbindService(connection.h)
                                connection.h = null
                            }
                            // g is cleared whether or not an unbind happened.
                            connection.g = null
                            val executor: ExecutorService? = connection.t
                            if (executor != null) {
                                // shutdownNow interrupts running tasks and drops queued ones. The
                                // field is then nulled, so the stopped executor is not reached
                                // through the client again.
                                executor.shutdownNow()
                                connection.t = null
                            }
                        } catch (ex: Exception) {
                            com.google.android.gms.internal.play_billing.o_2.f(
                                "BillingClient",
                                "There was an exception while ending connection!", ex
                            )
                        } finally {
                            // The finally block sets the state to 3 even after an exception, and
                            // startConnection in BillingManagerCut treats a == 3 as closed and
                            // refuses to reconnect.
                            connection.a = 3
                        }
                    }
                    // The manager drops its reference once the b() check has passed, even if
                    // ending threw. The null check on billingClient in the start code then skips
                    // setup until a new client is assigned.
                    manager.billingClient = null
                }
            }
