/*
 * Runs the app's main screen. On creation it copies the bundled model files out of assets and
 * hands them to Detector, wires each view in the data-bound layout to listeners keyed by integer
 * codes, and asks for camera and accessibility access. Shared state lives in AppState, which
 * refreshSettingsUi copies into the views. EventBus StateMessage events from elsewhere re-run that
 * refresh or simulate a toggle click. Lifecycle callbacks keep an orientation listener, the
 * DrawImage.isMinimized flag and AppState.previewEnabled in step with whether the activity is
 * visible.
 */
package cn.welteto.epoint

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraX
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.welteto.epoint.databinding.ActivityMainBinding
import cn.welteto.epoint.model.Detector
import cn.welteto.epoint.model.DrawImage
import app.overlay.AppState
import common.DelayedTask
import app.overlay.GuideClickListener
import app.overlay.ImageLevelTask
import app.overlay.LensToggleListener
import app.overlay.MainClickListener
import app.overlay.ModeLabels
import app.overlay.DeviceOrientationListener
import app.overlay.PermissionDialogListener
import common.SettingsObserver
import app.overlay.StateMessage
import app.overlay.ToggleCheckListener
import delegate.ContentViewDelegate
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {
    /**
     * Holds the cached binding; the binding getter fills it on first read and returns the stored
     * value afterwards.
     */
    val bindingHolder = ContentViewDelegate()
    lateinit var orientationListener: DeviceOrientationListener
    // Both are released in onDestroy.
    private val levelTimer = Timer()
    private val settingsObserver = SettingsObserver(this, Handler())
    var mode = 1
    /**
     * Registered as a property initializer so it exists before the activity reaches STARTED, as
     * the Activity Result API requires; whatever result comes back, the screen is redrawn from
     * AppState.
     */
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        refreshSettingsUi()
    }

    // Lazily sets the content view on first access and caches the binding
    val binding: ActivityMainBinding
        get() {
            var current = bindingHolder.value as ViewDataBinding?
            if (current == null) {
                // Only the first read inflates activity_main and calls setContentView, so the
                // layout is set at the point binding is first touched and never twice.
                current = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_main)
            }
            bindingHolder.value = current
            return current as ActivityMainBinding
        }

    companion object {
        val frontLens = CameraX.LensFacing.FRONT
        val backLens = CameraX.LensFacing.BACK

        /**
         * Posts DelayedTask to the main thread after 500 ms, and only while AppState.active is
         * true; otherwise nothing is scheduled.
         */
        fun scheduleDelayedTask(activity: MainActivity) {
            if (AppState.active) {
                Handler(Looper.getMainLooper()).postDelayed(DelayedTask(), 500L)
            }
        }

        /**
         * Copies one asset to the same relative path under filesDir, creating parent folders
         * first; e.g. pose/mobilenetv2_192_192.sim.tnnproto lands in filesDir/pose/.
         * FileOutputStream truncates an existing file, so each launch rewrites the copy, and IO
         * errors propagate to the caller.
         */
        fun copyAssetToFiles(activity: MainActivity, filename: String) {
            val inputStream = activity.assets.open(filename)
            // The whole asset is read into memory before it is written.
            val bytes = inputStream.readBytes()
            inputStream.close()
            val newFile =
                File(activity.filesDir.toString() + File.separator + filename)
            val parentFile: File = File(newFile.parent)
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            newFile.createNewFile()
            val fOut = FileOutputStream(newFile)
            fOut.write(bytes)
            fOut.close()
        }
    }

    /**
     * EventBus calls this on the main thread for every posted StateMessage; unlisted types such as
     * update_preview_status are ignored here. performClick on mainSwitch flips its checked state and runs
     * its ToggleCheckListener just like a user tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 订阅事件
    fun updateState(updateStatesMessage: StateMessage) {
        when (updateStatesMessage.type) {
            "update_camera" -> refreshSettingsUi()
            "update_off_on" -> binding.mainSwitch.performClick()
            "update_control_model" -> refreshSettingsUi()
        }
    }

    /**
     * Returns at once when the service is already on; otherwise it shows a non-cancelable dialog
     * whose three buttons each pass their own code to a PermissionDialogListener.
     */
    fun showAccessibilityPrompt() {
        // 检查权限是否已经被授予
        if (isAccessibilityServiceEnabled()) {
            return
        }
        val builder = AlertDialog.Builder(this)
            .setTitle("无障碍权限请求")
            .setMessage(
                "我们需要获取无障碍权限，来响应您的动作控制手机，做出滑动、点击等操作。\n" +
                        "请点击“允许”来授予权限。\n\n" +
                        "在无障碍功能页，找到 已下载的应用 -> e点手势❤，打开 使用e点手势 开关。\n\n" +
                        "注意：部分系统会在长时间运行后关闭该权限，若被关闭请重启应用授予权限。"
            )
            .setPositiveButton("允许", PermissionDialogListener(this, 0))
            .setNegativeButton("拒绝", PermissionDialogListener(this, 1))
            .setNeutralButton("演示步骤", PermissionDialogListener(this, 2))
            .setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        // Buttons are fetched after show() because AlertDialog creates them only then; the margins
        // are in pixels, and the cast expects the button bar to be a LinearLayout.
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val help = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        help.setTextColor(Color.WHITE)
        val pLayoutParams = positive.layoutParams as LinearLayout.LayoutParams
        pLayoutParams.marginStart = 8
        positive.layoutParams = pLayoutParams
        positive.setTextColor(Color.WHITE)
        val nLayoutParams = negative.layoutParams as LinearLayout.LayoutParams
        nLayoutParams.marginEnd = 20
        negative.layoutParams = nLayoutParams
        negative.setTextColor(Color.WHITE)
    }

    /**
     * Reports whether any accessibility service of this package is enabled by matching the package
     * part of each package/class entry, not one specific service class.
     */
    fun isAccessibilityServiceEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= 30) {
            val enabledServicesSetting = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            if (enabledServicesSetting == null || enabledServicesSetting.isEmpty()) return false

            // The setting is a colon-joined list; e.g. "x.y/.S:<own package>/.G:" gives two
            // entries once dropLastWhile removes the empty tail, and the second one matches.
            val componentNames = enabledServicesSetting.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            for (componentNameString in componentNames) {
                val enabledPackage = componentNameString.split("/")[0]
                if (packageName == enabledPackage) {
                    return true
                }
            }
            return false
        } else {
            // Below API 30 the AccessibilityManager list is used instead; a missing manager counts
            // as not enabled, and FEEDBACK_ALL_MASK takes in services of every feedback type.
            val accessibilityManager =
                getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager? ?: return false
            val enabledAccessibilityServicesList =
                accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_ALL_MASK
                )
            var enabled = false
            for (service in enabledAccessibilityServicesList) {
                val packageName = service.id.split("/")[0]
                if (packageName == this.packageName) {
                    enabled = true
                    break
                }
            }
            return enabled
        }
    }

    /**
     * Shows the two-step help layout with a local asset page in its WebView; showWinHelpDialog
     * differs only in the page and in the listener code it passes.
     */
    fun showStopHelpDialog() {
        val content: View = this.layoutInflater.inflate(
            R.layout.help_two_step, null
        )
        val builder = AlertDialog.Builder(this).setView(content)
            .setPositiveButton("关闭", PermissionDialogListener(this, 6))

        val help = builder.create()
        help.show()
        help.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE)

        val wv = content.findViewById<WebView>(R.id.webview)
        wv.loadUrl("file:///android_asset/noStop.html")
    }

    fun showWinHelpDialog() {
        val content: View = this.layoutInflater.inflate(
            R.layout.help_two_step, null
        )
        val builder = AlertDialog.Builder(this).setView(content)
            .setPositiveButton("关闭", PermissionDialogListener(this, 5))

        val help = builder.create()
        help.show()
        help.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE)

        val wv = content.findViewById<WebView>(R.id.webview)
        wv.loadUrl("file:///android_asset/getWin.html")
    }

    /**
     * Copies shared state into the views; it runs from onCreate, after the settings launcher
     * returns, and on update_camera or update_control_model events.
     */
    fun refreshSettingsUi() {
        // Camera label
        binding.lensButton.text = ModeLabels.cameraLabel(AppState.lens, this)
        // Action mode label
        binding.controlModeButton.text = ModeLabels.actionModeLabel(AppState.actionMode, this)

        // Activation button state
        val prefs = getPreferences(Context.MODE_PRIVATE)
        // The stored isActivate flag overrides AppState.activated on each refresh; once it is
        // true, activateButton is made unclickable and nothing here makes it clickable again.
        AppState.activated = prefs.getBoolean("isActivate", false)
        binding.activateButton.text = if (AppState.activated) "已激活" else "点击激活"
        if (AppState.activated) binding.activateButton.isClickable = false

        // Toggles state
        binding.previewSwitch.isChecked = AppState.previewEnabled
        // Listeners are attached before the first refresh in onCreate, so these assignments fire
        // ToggleCheckListener whenever the checked value actually changes.
        binding.mainSwitch.isChecked = AppState.active
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each entry is a base name; the loop adds .tnnproto and .tnnmodel, so six files are
        // copied.
        val models = arrayOf(
            "pose/litehrnet18_192_192.sim",
            "pose/mobilenetv2_192_192.sim",
            "yolov5/yolov5s05_320.sim"
        )
        try {
            for (model in models) {
                val modelPrototxtFileName = "$model.tnnproto"
                val modelTnnmodelFileName = "$model.tnnmodel"
                copyAssetToFiles(this, modelPrototxtFileName)
                copyAssetToFiles(this, modelTnnmodelFileName)
            }
        } catch (e: ArithmeticException) {
            println(e)
        } finally {
            // The finally block runs Detector.init whether or not every copy succeeded; any
            // exception other than ArithmeticException still leaves onCreate after init has run.
            // models[2] and models[0] are passed as base names, together with filesDir, where
            // copyAssetToFiles wrote them.
            Detector.init(models[2], models[0], filesDir.toString() + File.separator, 0, 1, true)
        }
        // Registered here and unregistered in onDestroy, so updateState receives events only while
        // the activity exists.
        EventBus.getDefault().register(this)
        val guideDialogView =
            this.layoutInflater.inflate(R.layout.help_one_step, null)
        val guideDialog = AlertDialog.Builder(this).setView(guideDialogView)
            .create()

        // Both flags are reset on every creation, so scheduleDelayedTask posts nothing until
        // something sets active again.
        AppState.running = false
        AppState.active = false

        // This first read of binding sets the content view; ImageLevelTask then runs on the
        // Timer's own thread every 1000 ms, starting immediately, off the main thread.
        levelTimer.schedule(
            ImageLevelTask(
                Ref.IntRef(),
                binding.levelImage
            ),
            0L,
            1000L
        )
        // MainClickListener gets a distinct integer for each view (0–3, 8–13) so that one class
        // can tell the clicks apart.
        binding.infoImage.setOnClickListener(
            MainClickListener(
                this,
                0
            )
        )
        binding.shareImage.setOnClickListener(
            MainClickListener(
                this,
                11
            )
        )
        binding.activateButton.setOnClickListener(
            MainClickListener(
                this,
                12
            )
        )
        binding.controlModeButton.setOnClickListener(
            MainClickListener(
                this,
                13
            )
        )
        binding.permissionButton.setOnClickListener(
            GuideClickListener(
                guideDialog,
                guideDialogView,
                this
            )
        )

        binding.manualButton.setOnClickListener(
            MainClickListener(
                this,
                1
            )
        )
        binding.lensButton.setOnClickListener(LensToggleListener())
        binding.securityButton.setOnClickListener(
            MainClickListener(
                this,
                2
            ))
        binding.demoButton.setOnClickListener(
            MainClickListener(
                this,
                3
            )
        )
        // ToggleCheckListener codes 0, 1 and 2 separate mainSwitch, previewSwitch and
        // highSpeedSwitch; mainSwitch's listener is also reached through performClick in
        // updateState.
        binding.mainSwitch.setOnCheckedChangeListener(
            ToggleCheckListener(
                this,
                0
            )
        )
        binding.previewSwitch.setOnCheckedChangeListener(ToggleCheckListener(this, 1))
        binding.highSpeedSwitch.setOnCheckedChangeListener(ToggleCheckListener(this, 2))
        binding.kuaishouButton.setOnClickListener(MainClickListener(
            this,
            8
        ))
        binding.statusText.setOnClickListener(MainClickListener(
            this,
            9
        ))

        binding.douyinButton.setOnClickListener(MainClickListener(
            this,
            10
        ))

        // 初始化 UI 状态
        refreshSettingsUi()

        // Watches the enabled accessibility services setting, descendants included, and delivers
        // callbacks through a Handler on the current thread so that SettingsObserver can react
        // when the service is switched.
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
            true, settingsObserver
        )
        // Created here, before onResume first calls enable, so the lateinit property is set by the
        // time the lifecycle callbacks use it.
        orientationListener = DeviceOrientationListener(this, 0)

        // 检查权限是否已经被授予
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        // Without camera permission, a non-cancelable dialog asks for it with listener codes 3 and
        // 4, styled like the accessibility prompt.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val builder = AlertDialog.Builder(this)
                .setTitle("相机权限请求")
                .setMessage("为了能正常获取到您的手势，我们需要获取相机权限来进行拍照。\n" + "请点击“允许”来授予权限。")
                .setPositiveButton("允许", PermissionDialogListener(this, 3))
                .setNegativeButton("拒绝", PermissionDialogListener(this, 4))
                .setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            val pLayoutParams = positive.layoutParams as LinearLayout.LayoutParams
            pLayoutParams.marginStart = 8
            positive.layoutParams = pLayoutParams
            positive.setTextColor(Color.WHITE)
            val nLayoutParams = negative.layoutParams as LinearLayout.LayoutParams
            nLayoutParams.marginEnd = 20
            negative.layoutParams = nLayoutParams
            negative.setTextColor(Color.WHITE)
        }

        // 无障碍配置对话框：如果没有开启的话
        if (!isAccessibilityServiceEnabled()) {
            // Shown after the camera dialog, so when both are needed the accessibility prompt
            // appears on top.
            showAccessibilityPrompt()
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        levelTimer.cancel()
        contentResolver.unregisterContentObserver(settingsObserver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Orientation events stop and isMinimized is 1 while paused; onResume reverses both,
        // enabling the listener only when the device can detect orientation.
        orientationListener.disable()
        DrawImage.isMinimized = 1
    }

    override fun onResume() {
        super.onResume()
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
        DrawImage.isMinimized = 0
    }

    override fun onStop() {
        super.onStop()
        // Unchecking previewSwitch fires its listener if it was checked; previewEnabled is then
        // cleared and update_preview_status is posted for other subscribers.
        binding.previewSwitch.isChecked = false
        AppState.previewEnabled = false
        EventBus.getDefault().post(StateMessage("update_preview_status"))
    }
}
