/*
 * Shows a scrollable Compose list of the app's permissions, each with a status label, and lets the
 * user tap a row either to request a denied permission or to open the system settings page.
 * onCreate builds the list once through loadPermissionItems. That step merges the configured
 * permissions with the ones the app requests, moves the media rows to the front and drops excluded
 * and legacy storage entries. The rows live in the permissionItems state, which the screen reads
 * while composing. refreshPermissionStates re-checks every row and writes that state back. It runs
 * after media request callbacks, after a granted request for any other permission, and on every
 * resume except the first.
 */
package com.ralbenex.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.AppUtils
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_GRANTED
import com.ralbenex.permissions.screen.ClickModifiers
import com.ralbenex.permissions.screen.PermissionHelper
import com.ralbenex.permissions.screen.PermissionItem

class PermissionActivity1 : ComponentActivity() {

    /**
     * The never-equal policy makes every assignment trigger recomposition. This matters because
     * refreshPermissionStates returns a new list holding the same item objects, mutated in place
     * through setType, which structural equality could treat as unchanged.
     */
    @JvmField
    val permissionItems: MutableState<List<PermissionItem>> =
        mutableStateOf(mutableListOf(), neverEqualPolicy())
    /**
     * onResume fires right after onCreate, when the states were just loaded, so the first resume
     * skips the refresh. Later resumes, such as returning from the settings page, re-check every
     * row.
     */
    @JvmField
    var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        loadPermissionItems()

        // Logs each row's name with a granted or not-granted label, judged only against
        // PERMISSION_GRANTED; logDebug emits nothing unless debug mode is on.
        permissionItems.value.forEach { item ->
            logDebug("${item.getName()} : ${if (item.getType() == PackageManager.PERMISSION_GRANTED) "已授权" else "未授权"}")
        }


        setContent {
            // drawHomeScreen reads permissionItems.value as its default argument during
            // composition, so the content subscribes to that state and redraws whenever it is
            // reassigned.
            drawHomeScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }

        refreshPermissionStates()
    }

    private fun loadPermissionItems() {
        // Configured permissions come first, and fillDescriptions fills in only a blank name or
        // description from PermissionHelper.
        val permissionList: MutableList<PermissionItem> = PermissionHelper.getConfiguredPermissions()

        permissionList.forEach {
            logDebug("permissionDescriptionMap:${it}")
            fillDescriptions(it)
        }


        // A requested permission is appended only when no configured item has the same permission
        // string, so a configured entry wins over a duplicate from the requested list.
        PermissionHelper.getRequestedPermissions(this).forEach { newItem ->
            val exists = permissionList.firstOrNull { existed ->
                existed.getPermission() == newItem.getPermission()
            }
            if (exists == null) {
                permissionList.add(newItem)
            }
        }

        permissionList.forEach {
            logDebug("所有权限数据:$it")
        }

        // From API 33, the audio row is taken out and reinserted at index 0 with its status from
        // getAudioPermissionStatus. The images step below also inserts at index 0, so [CAMERA,
        // READ_MEDIA_AUDIO, READ_MEDIA_IMAGES] becomes [AUDIO, CAMERA, IMAGES] here and then
        // [IMAGES, AUDIO, CAMERA].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           val  item = permissionList.firstOrNull { it.getPermission() == Manifest.permission.READ_MEDIA_AUDIO }
            if (item != null) {
                val state = PermissionHelper.getAudioPermissionStatus(this)
                permissionList.removeIf { it.getPermission() == Manifest.permission.READ_MEDIA_AUDIO }
                item.setType(state)
                permissionList.add(0,item)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val item=  permissionList.firstOrNull { it.getPermission() == Manifest.permission.READ_MEDIA_IMAGES }
            if (item != null) {
                // The images row stands for the chosen media kinds. With both images and video
                // included it uses the combined storage status; with images only it uses the
                // images status; otherwise it uses the video status.
                val state =
                    if (PermissionHelper.includesImages() && PermissionHelper.includesVideo()) {
                        PermissionUtils.getStoragePermissionStatus(
                            this
                        )
                    } else if (PermissionHelper.includesImages()) {
                        PermissionUtils.getMediaImagesStatus(this)
                    } else {
                        PermissionUtils.getMediaVideoStatus(this)
                    }
                permissionList.removeIf { it.getPermission() == Manifest.permission.READ_MEDIA_IMAGES }
                item.setType(state)
                permissionList.add(0,item)
            }
        }


        // 移除排除的权限
        PermissionHelper.getExcludedPermissions().forEach {
            // Excluded permissions are removed by permission string after the reordering, so an
            // excluded media row disappears even though it was moved to the front.
            permissionList.removeIf { item -> item.getPermission() == it.getPermission() }
        }

        // Legacy read and write storage rows are always dropped. From API 34, the user-selected
        // visual media and video rows are dropped too, leaving the images row as the only
        // visual-media entry; below API 34, READ_MEDIA_VIDEO keeps its own row.
        permissionList.removeIf {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                it.getPermission() == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED ||
                        it.getPermission() == Manifest.permission.READ_EXTERNAL_STORAGE ||
                        it.getPermission() == Manifest.permission.WRITE_EXTERNAL_STORAGE ||
                        it.getPermission() == Manifest.permission.READ_MEDIA_VIDEO
            } else {
                it.getPermission() == Manifest.permission.READ_EXTERNAL_STORAGE ||
                        it.getPermission() == Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        }
        // toList publishes a snapshot copy, so later edits to the working list cannot change the
        // displayed state.
        permissionItems.value = permissionList.toList()

    }

    /**
     * For READ_MEDIA_IMAGES, the request follows the same three-way media choice as loading, and
     * nothing is requested when neither images nor video are included. The media callbacks refresh
     * unconditionally, while any other permission refreshes only when the callback reports it
     * granted.
     */
    fun requestPermission(permission: String) {

        if (permission == Manifest.permission.READ_MEDIA_IMAGES) {
            if (PermissionHelper.includesImages() && PermissionHelper.includesVideo()) {
                PermissionRequest.requestImageVisualPermissions(this){
                    refreshPermissionStates()
                }
            } else if (PermissionHelper.includesImages()) {
                PermissionRequest.requestStoragePermission(this) {
                    refreshPermissionStates()
                }
            } else {
                if (PermissionHelper.includesVideo()) {
                    PermissionRequest
                        .requestVideoPermissions(this, false, true, true, true, false) {
                            refreshPermissionStates()
                        }
                }
            }
        } else {
            PermissionRequest.requestPermissionsIfNeeded(this, false, permission) { granted ->
                if (granted) {
                    refreshPermissionStates()
                }
            }

        }
    }

    @Composable
    fun drawHomeScreen(data: List<PermissionItem> = permissionItems.value) {
        val scrollState = rememberScrollState()
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white))
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 顶部导航栏
            Box(
                modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart
            ) {
                // The back arrow only finishes this activity.
                AsyncImage(
                    model = R.drawable.ic_gray_back,
                    contentDescription = "back",
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                        .size(24.dp)
                        .align(Alignment.CenterStart)
                        .padding(3.dp)
                        .clickable {
                            finish()
                        },
                    colorFilter = ColorFilter.tint(colorResource(R.color.black))
                )

                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.permission_permission_management),
                    color = colorResource(R.color.text_select_color1),
                    fontSize = 17.sp
                )
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(5.dp)
                    .background(colorResource(R.color.main_bg_color_gray))
            )
            // 列表展示
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState)
                    .padding(bottom = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                data.forEach { item ->

                    val clickHandler = remember(item, this@PermissionActivity1, context) {
                        {
                            // Only an exact PERMISSION_DENIED leads to a request. Every other
                            // value, including PERMISSION_GRANTED, STORAGE_GRANTED and any other
                            // status code, opens the app settings page instead.
                            if(item.getType()==PackageManager.PERMISSION_DENIED
                            ){
                                requestPermission(item.getPermission())
                            }else{
                                openAppSettings(context)
                            }
                        }
                    }


                    Row(
                        modifier = ClickModifiers.clickableItem(
                            Modifier.fillMaxWidth(),
                            onClick = clickHandler
                        ), horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 15.dp,
                                    end = 30.dp,
                                    top = 11.dp,
                                    bottom = 11.dp
                                )
                                .weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = item.getName(),
                                color = colorResource(R.color.text_select_color1),
                                fontSize = 15.sp,
                                modifier = Modifier.padding(bottom = 3.dp)
                            )
                            Text(
                                text = item.getDescription(),
                                color = colorResource(R.color.hint_text_color),
                                fontSize = 11.sp
                            )
                        }
                        // The label maps the row's status code through getStatusTextRes, so any
                        // status that is not one of the two granted values shows the setting
                        // label.
                        Text(
                            text = stringResource(getStatusTextRes(item.getType())),
                            color = colorResource(R.color.hint_text_color),
                            fontSize = 14.sp,
                            modifier = Modifier.padding(end = 15.dp)
                        )
                        // The back drawable is rotated 180 degrees so it points forward as the
                        // row's chevron.
                        AsyncImage(
                            model = R.drawable.ic_gray_back,
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = 15.dp)
                                .rotate(180f)
                                .size(15.dp),
                            colorFilter = ColorFilter.tint(colorResource(R.color.text_select_color1))

                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .padding(horizontal = 15.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colorResource(R.color.main_bg_color_gray))
                    )
                }
            }
        }
    }

    /**
     * PERMISSION_GRANTED and STORAGE_GRANTED both map to the enabled text. Every other code, such
     * as PERMISSION_DENIED (-1), maps to the setting text.
     */
    fun getStatusTextRes(type: Int): Int {
        return when (type) {
            PackageManager.PERMISSION_GRANTED, STORAGE_GRANTED -> {
                R.string.permission_enabled
            }

            else -> {
                R.string.permission_setting
            }
        }
    }



    /**
     * Only empty fields are filled, so a name or description supplied by the configuration is kept
     * as given.
     */
    fun fillDescriptions(item: PermissionItem) {
        if (item.getName().isEmpty()) {
            item.setName(PermissionHelper.getPermissionName(item.getPermission(), this))
        }

        if (item.getDescription().isEmpty()) {
            item.setDescription(PermissionHelper.getPermissionDescription(item.getPermission(), this))
        }
    }


    /**
     * Logs at error level under a fixed tag, and only when PermissionHelper reports debug mode.
     */
    fun logDebug(message: String) {
        if (PermissionHelper.isDebug())
            Log.e("PermissionActivity", message)
    }

    /**
     * An empty package name returns without launching anything. FLAG_ACTIVITY_NEW_TASK lets the
     * intent start from a context that is not an activity. If the details page fails to launch,
     * the general application list opens instead; that fallback sits outside the try, so its own
     * failure propagates to the caller.
     */
    fun openAppSettings(context: Context) {
        try {
            val packageName = AppUtils.getAppPackageName()
            if (packageName.isEmpty()) return

            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // 降级处理：打开应用管理页面
            val fallbackIntent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(fallbackIntent)
        }
    }

    /**
     * Applies the same per-permission rules as loading: the combined media status for the images
     * row and the audio helper for the audio row. Every other row uses checkSelfPermission, which
     * yields PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    fun refreshPermissionStates() {
        val updatedList = permissionItems.value.map { item ->
            val state = when (item.getPermission()) {
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    if (PermissionHelper.includesImages() && PermissionHelper.includesVideo()) {
                        PermissionUtils.getStoragePermissionStatus(this)
                    } else if (PermissionHelper.includesImages()) {
                        PermissionUtils.getMediaImagesStatus(
                            this
                        )
                    } else {
                        PermissionUtils.getMediaVideoStatus(
                            this
                        )
                    }
                }

                Manifest.permission.READ_MEDIA_AUDIO -> {
                    PermissionHelper.getAudioPermissionStatus(this)
                }

                else -> ContextCompat.checkSelfPermission(
                    this,
                    item.getPermission()
                )
            }
            // The item is mutated in place and then returned, so the mapped list contains the same
            // objects as before with updated types.
            item.setType(state)
            item
        }
        // Because the state uses the never-equal policy, this assignment always recomposes the
        // list, even when no status changed.
        permissionItems.value = updatedList
    }

}
