/*
 * Requests Android runtime permissions for storage, media, camera, audio and all-files access, and
 * reports the user's answer to a caller callback. Each entry point picks the permission strings by
 * SDK level. On API 34 and up, the storage and visual-media paths first read a status from
 * PermissionUtils. They then answer at once, offer a retry for partial access, or show a
 * PermissionsDialog. The API 33 and older paths go through requestPermissionsIfNeeded. All paths
 * meet in showPermissionDialog and requestPermissionsWithTop. These either show a top dialog while
 * the system request runs, or pass a PermissionRequest to the listener so it can show a rationale
 * first.
 */
package com.ralbenex.permissions

import android.Manifest
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.activity.ComponentActivity
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_GRANTED
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_READ_MEDIA_VISUAL_USER_SELECTED
import com.ralbenex.permissions.PermissionUtils.StoragePermissionStatus.Companion.STORAGE_DENIED
import java.lang.ref.WeakReference
import com.ralbenex.permissions.request.PermissionListener
import com.ralbenex.permissions.request.PermissionRequestWrapper

/**
 * Bundles an activity, a listener and the permission strings, so a listener that receives it
 * through a PermissionRequestWrapper has what it needs to carry on with the request later. The
 * vararg is typed String?, so individual entries may be null.
 */
class PermissionRequest constructor(
    act: ComponentActivity,
    val listener: PermissionListener,
    vararg permission: String?
) {
    /**
     * Held weakly so a pending request does not keep the activity alive. get() returns null once
     * the activity has been collected.
     */
    private val activityRef: WeakReference<ComponentActivity>

    /**
     * Returns the reference itself, not the activity. Callers must call get() and handle a null
     * result.
     */
    fun getActivity(): WeakReference<ComponentActivity> {
        return activityRef
    }

    /**
     * A mutable property whose element type allows null, because it takes the constructor's
     * String? vararg as-is. Other code may replace the whole array after construction.
     */
    var permissions: Array<out String?>

    /**
     * Runs in the primary constructor. It wraps act in the weak reference and stores the vararg
     * array unchanged.
     */
    init {
        activityRef = WeakReference(act)
        this.permissions = permission
    }

    companion object {
        /**
         * Ignores isGranted and reports the storage status read again from PermissionUtils after
         * the dialog. The caller therefore gets the three-valued state as it stands now, such as
         * STORAGE_READ_MEDIA_VISUAL_USER_SELECTED after a partial grant, instead of a plain
         * boolean.
         */
        fun invokeStorageStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getStoragePermissionStatus(activity))
        }

        /**
         * Same status lookup as invokeStorageStatus, but it first logs the dialog's isGranted
         * value with Log.e under the PermissionsDispatcher tag. It is used on the retry path where
         * the user had only partial access.
         */
        fun logStorageStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $isGranted")
            callback(PermissionUtils.getStoragePermissionStatus(activity))
        }

        /**
         * Same body as invokeStorageStatus; it is the completion for the API 33 branch of
         * requestStoragePermission.
         */
        fun invokeStorageStatusApi33(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getStoragePermissionStatus(activity))
        }

        /**
         * Same body again; it is the completion for the API 32-and-below branch of
         * requestStoragePermission. The reported value still comes from
         * getStoragePermissionStatus, not from isGranted.
         */
        fun invokeStorageStatusLegacy(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getStoragePermissionStatus(activity))
        }

        /**
         * Dismisses the top dialog before dispatching, so the overlay is gone before any listener
         * code runs. The result values are passed through unchanged, with granted moved to the
         * first argument of dispatchPermissionResult.
         */
        internal fun dismissAndDispatchResult(
            dialog: PermissionTopDialog,
            showRationale: Boolean,
            activity: ComponentActivity,
            listener: PermissionListener,
            permission: Array<out String>,
            granted: Boolean,
            wasRequested: Boolean
        ) {
            dialog.dismiss()
            dispatchPermissionResult(
                granted,
                showRationale,
                wasRequested,
                activity,
                listener,
                *permission
            )
        }

        /**
         * This is the same dispatch as dismissAndDispatchResult, for the path where no top
         * dialog was shown.
         */
        fun dispatchResultWithoutTopDialog(
            showRationale: Boolean,
            activity: ComponentActivity,
            listener: PermissionListener,
            permission: Array<out String>,
            granted: Boolean,
            wasRequested: Boolean
        ) {
            // Argument order matches dismissAndDispatchResult's call: granted, showRationale,
            // wasRequested, then the activity, listener and spread permissions.
            dispatchPermissionResult(
                granted,
                showRationale,
                wasRequested,
                activity,
                listener,
                *permission
            )
        }

        /**
         * The media completions all read getMediaImageOrVideoStatus(activity), which takes only
         * the activity. The status reported is therefore the same whichever of image, video or
         * audio the caller asked for; isGranted is not used.
         */
        fun invokeMediaStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Logs isGranted with Log.e before reporting the media status; used on the partial-access
         * retry path of requestMediaPermissions.
         */
        fun logMediaStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $isGranted")
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the API 33 branch of requestMediaPermissions; same status lookup as
         * invokeMediaStatus.
         */
        fun invokeMediaStatusApi33(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the API 32-and-below branch of requestMediaPermissions; same status
         * lookup.
         */
        fun invokeMediaStatusLegacy(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the full-denial path of requestVisualMediaPermissions; it reports
         * getMediaImageOrVideoStatus, not a video-only status.
         */
        fun invokeVisualMediaStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Logs isGranted, then reports the media status; used after a retry from partial
         * visual-media access.
         */
        fun logVisualMediaStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $isGranted")
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the API 33 branch of requestVisualMediaPermissions.
         */
        fun invokeVisualMediaStatusApi33(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the legacy branch of requestVisualMediaPermissions.
         */
        fun invokeVisualMediaStatusLegacy(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the legacy branch of requestImageVisualPermissions; reports the same
         * combined media status as the other image-visual completions.
         */
        fun invokeImageVisualStatusLegacy(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(PermissionUtils.getMediaImageOrVideoStatus(activity))
        }

        /**
         * Completion for the full-denial path of requestImageVisualPermissions on API 34 and up.
         */
        fun invokeImageVisualStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(
                PermissionUtils.getMediaImageOrVideoStatus(activity)
            )
        }

        /**
         * Logs isGranted, then reports the media status; used after a retry from partial image
         * access.
         */
        fun logImageVisualStatus(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $isGranted")
            callback(
                PermissionUtils.getMediaImageOrVideoStatus(activity)
            )
        }

        /**
         * Completion for the API 33 branch of requestImageVisualPermissions.
         */
        fun invokeImageVisualStatusApi33(
            callback: (state: Int) -> Unit,
            activity: ComponentActivity,
            isGranted: Boolean
        ) {
            callback(
                PermissionUtils.getMediaImageOrVideoStatus(activity)
            )
        }

        @JvmStatic
        fun requestImagePermissions(
            activity: ComponentActivity,
            showRationale: Boolean,
            allowRetry: Boolean,
            canRetry: Boolean,
            canOpenSettings: Boolean,
            includeMediaLocation: Boolean,
            callback: (status: Int) -> Unit
        ) {
            requestMediaPermissions(
                activity,
                true,
                false,
                false,
                allowRetry,
                canRetry,
                canOpenSettings,
                showRationale,
                includeMediaLocation,
                callback
            )
        }

        /**
         * Like requestMediaPermissions with image=true, but the list is built inline and never
         * includes ACCESS_MEDIA_LOCATION. The defaults let Kotlin callers pass only the activity
         * and callback. With them, a partial grant triggers a retry dialog that allows both retry
         * and opening settings.
         */
        fun requestImageVisualPermissions(
            activity: ComponentActivity,
            showRationale: Boolean = false,
            allowRetry: Boolean = true,
            canRetry: Boolean = true,
            canOpenSettings: Boolean = true,
            callback: (state: Int) -> Unit
        ) {
            // On API 34 and up, READ_MEDIA_VISUAL_USER_SELECTED is requested alongside
            // READ_MEDIA_IMAGES, so the system dialog can offer partial selection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )
                val permissions = permissionsList.toTypedArray()
                val currentStatus = PermissionUtils.getMediaImageOrVideoStatus(activity)
                Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $currentStatus")
                // The status depends only on the activity. It decides whether any UI is shown at
                // all.
                when (currentStatus) {
                    // Full access: reported immediately with no dialog.
                    STORAGE_GRANTED -> {
                        callback(STORAGE_GRANTED)
                    }

                    // Partial access. With allowRetry, the request is shown again so the user can
                    // widen access; without it, the partial state is returned as the final answer.
                    STORAGE_READ_MEDIA_VISUAL_USER_SELECTED -> {
                        if (allowRetry) {
                            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $canRetry,  $canOpenSettings")
                            // A second array built from the same list, with the same contents as
                            // permissions; it is what the system request is made for.
                            val rationalePermissions = permissionsList.toTypedArray()
                            val dialog = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                logImageVisualStatus(callback, activity, isGranted)
                            }
                            // Passes the caller's showRationale as given; showPermissionDialog
                            // still ORs it with PermissionUtils.shouldShowRationale.
                            showPermissionDialog(activity, showRationale, *rationalePermissions, listener = dialog)
                        } else {
                            callback(STORAGE_READ_MEDIA_VISUAL_USER_SELECTED)
                        }
                    }

                    // No access: the rationale is shown if the caller asked for it or
                    // PermissionUtils says the system expects one. The final status is re-read
                    // through invokeImageVisualStatus.
                    STORAGE_DENIED -> {
                        val shouldShowRationale = showRationale || PermissionUtils.shouldShowRationale(activity, *permissions)
                        showPermissionDialog(
                            activity, shouldShowRationale, *permissions, listener = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                invokeImageVisualStatus(callback, activity, isGranted)
                            })
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_IMAGES
                )
                val permissionsArray = permissionsList.toTypedArray()
                requestPermissionsIfNeeded(
                    activity,
                    showRationale,
                    *permissionsArray
                ) { isGranted ->
                    invokeImageVisualStatusApi33(callback, activity, isGranted)
                }
            } else {
                // The SDK test is strict. For example, SDK 29 through 32 ask only for
                // READ_EXTERNAL_STORAGE, while SDK 28 and below also ask for
                // WRITE_EXTERNAL_STORAGE.
                val permArray = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

                requestPermissionsIfNeeded(
                    activity,
                    showRationale,
                    *permArray
                ) { isGranted ->
                    invokeImageVisualStatusLegacy(callback, activity, isGranted)
                }
            }
        }


        /**
         * 请求存储权限
         */
        fun requestStoragePermission(
            activity: ComponentActivity,
            showRationale: Boolean = false,
            allowRetry: Boolean = true,
            canRetry: Boolean = true,
            canOpenSettings: Boolean = true,
            callback: (state: Int) -> Unit
        ) {
            // On API 34 and up, images, video and the partial-selection permission are requested
            // together. The branch status comes from getStoragePermissionStatus, unlike the media
            // entry points.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,

                    )
                val permissions = permissionsList.toTypedArray()
                // Read once before deciding; it is read again after the dialog by the completion
                // functions.
                val currentStatus = PermissionUtils.getStoragePermissionStatus(activity)
                Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $currentStatus")
                when (currentStatus) {
                    STORAGE_GRANTED -> {
                        callback(STORAGE_GRANTED)
                    }

                    // Partial access with allowRetry shows the request again. The completion logs
                    // the dialog result and reports the storage status read fresh afterwards.
                    STORAGE_READ_MEDIA_VISUAL_USER_SELECTED -> {
                        if (allowRetry) {
                            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $canRetry,  $canOpenSettings")
                            val rationalePermissions = permissionsList.toTypedArray()
                            val dialog = PermissionsDialog(
                                activity,
                                canRetry,
                                canOpenSettings,
                                *permissions
                            ) { isGranted ->
                                logStorageStatus(callback, activity, isGranted)
                            }
                            showPermissionDialog(activity, showRationale, *rationalePermissions, listener = dialog)
                        } else {
                            callback(STORAGE_READ_MEDIA_VISUAL_USER_SELECTED)
                        }
                    }

                    // Denied: the rationale flag is true if the caller forced it or the system
                    // reports that a rationale should be shown.
                    STORAGE_DENIED -> {
                        val shouldShowRationale =
                            showRationale || PermissionUtils.shouldShowRationale(activity, *permissions)
                        showPermissionDialog(activity, shouldShowRationale, *permissions, listener = PermissionsDialog(
                            activity,
                            canRetry,
                            canOpenSettings,
                            *permissions
                        ) { isGranted ->
                            invokeStorageStatus(callback, activity, isGranted)
                        })
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,

                    )
                val permissions = permissionsList.toTypedArray()
                requestPermissionsIfNeeded(activity, showRationale, *permissions) { isGranted ->
                    invokeStorageStatusApi33(callback, activity, isGranted)
                }
            } else {
                // Same legacy split as the other entry points: SDK 29–32 request read only; SDK 28
                // and below also request write.
                val permArray: Array<String> = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )

                }
                requestPermissionsIfNeeded(
                    activity,
                    showRationale,
                    *permArray
                ) { isGranted ->
                    invokeStorageStatusLegacy(callback, activity, isGranted)
                }
            }
        }

        /**
         * 请求视频权限
         */
        fun requestVideoPermissions(
            activity: ComponentActivity,
            showRationale: Boolean,

            allowRetry: Boolean,
            canRetry: Boolean,
            canOpenSettings: Boolean,
            includeMediaLocation: Boolean,
            callback: (status: Int) -> Unit
        ) {
            // Requests video access only (image=false, video=true, audio=false), with the same
            // reordering of showRationale into eighth position as requestImagePermissions.
            requestMediaPermissions(
                activity,
                false,
                true,
                false,
                allowRetry,
                canRetry,
                canOpenSettings,
                showRationale,
                includeMediaLocation,
                callback
            )
        }

        /**
         * 请求视频权限
         */
        fun requestVisualMediaPermissions(
            activity: ComponentActivity,
            showRationale: Boolean = false,
            allowRetry: Boolean = true,
            canRetry: Boolean = true,
            canOpenSettings: Boolean = true,
            callback: (state: Int) -> Unit
        ) {

            // On API 34 and up, this asks for video plus partial selection. Its status, like the
            // image path, comes from getMediaImageOrVideoStatus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,

                    )
                val permissions = permissionsList.toTypedArray()
                val currentStatus = PermissionUtils.getMediaImageOrVideoStatus(activity)
                Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $currentStatus")
                when (currentStatus) {
                    STORAGE_GRANTED -> {
                        callback(STORAGE_GRANTED)
                    }

                    // Partial access: retry if allowed, else report
                    // STORAGE_READ_MEDIA_VISUAL_USER_SELECTED as the answer.
                    STORAGE_READ_MEDIA_VISUAL_USER_SELECTED -> {
                        if (allowRetry) {
                            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $canRetry,  $canOpenSettings")
                            val rationalePermissions = permissionsList.toTypedArray()
                            val dialog = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                logVisualMediaStatus(callback, activity, isGranted)
                            }
                            showPermissionDialog(activity, showRationale, *rationalePermissions, listener = dialog)
                        } else {
                            callback(STORAGE_READ_MEDIA_VISUAL_USER_SELECTED)
                        }
                    }

                    // Denied: a PermissionsDialog is built with the caller's canRetry and
                    // canOpenSettings, and its result is turned into a status by
                    // invokeVisualMediaStatus.
                    STORAGE_DENIED -> {
                        val shouldShowRationale = showRationale || PermissionUtils.shouldShowRationale(activity, *permissions)
                        showPermissionDialog(
                            activity, shouldShowRationale, *permissions, listener = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                invokeVisualMediaStatus(callback, activity, isGranted)
                            })
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33, only READ_MEDIA_VIDEO is requested.
                val permissionsList: MutableList<String> = mutableListOf(
                    Manifest.permission.READ_MEDIA_VIDEO,

                    )
                val permissions = permissionsList.toTypedArray()
                requestPermissionsIfNeeded(
                    activity,
                    showRationale,
                    *permissions
                ) { isGranted ->
                    invokeVisualMediaStatusApi33(callback, activity, isGranted)
                }
            } else {
                // Legacy split: read only above SDK 28, read plus write at SDK 28 and below.
                val permArray = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE

                    )
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )

                }

                requestPermissionsIfNeeded(
                    activity,
                    showRationale,
                    *permArray
                ) { isGranted ->
                    invokeVisualMediaStatusLegacy(callback, activity, isGranted)
                }
            }

        }

        /**
         * 请求文件权限，同时可指定其它权限
         */
        fun requestStorageWithOther(
            activity: ComponentActivity,
            showRationale: Boolean,
            otherPermission: Array<String>,
            callback: (status: Boolean) -> Unit
        ) {
            // From API 29 on, no storage permission is added, and only otherPermission is
            // requested. For example, on SDK 30 with otherPermission = [CAMERA], only CAMERA is
            // asked for; on SDK 28, READ, WRITE and CAMERA are asked for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestPermissionsIfNeeded(activity, showRationale, *otherPermission, callback = callback)
            } else {
                val permArray = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                // The storage permissions come first in the combined vararg, followed by the
                // caller's extras. The Boolean result is passed through unchanged.
                requestPermissionsIfNeeded(activity, showRationale, *permArray, *otherPermission, callback = callback)
            }
        }

        /**
         * 请求音频权限
         */
        fun requestAudioPermissions(
            activity: ComponentActivity,
            showRationale: Boolean,
            callback: (status: Int) -> Unit
        ) {
            // Passes audio=true. Because the API 34 branch of requestMediaPermissions requires
            // !audio, API 34 and up fall into the API 33 branch and request READ_MEDIA_AUDIO.
            // Retry, retry-in-dialog and settings are all forced on, and media location is off.
            requestMediaPermissions(
                activity,
                false,
                false,
                true,
                true,
                true,
                true,
                showRationale,
                false,
                callback
            )
        }

        fun requestCameraPermission(
            activity: ComponentActivity,
            showRationale: Boolean,
            otherPermission: Array<String>,
            callback: (status: Boolean) -> Unit
        ) {
            // No SDK branching: CAMERA is always requested, followed by any extras, through the
            // same already-held shortcut as every requestPermissionsIfNeeded call.
            requestPermissionsIfNeeded(activity, showRationale, Manifest.permission.CAMERA, *otherPermission, callback = callback)
        }

        fun requestCameraAndStorage(
            activity: ComponentActivity,
            showRationale: Boolean,
            otherPermission: Array<String>,
            callback: (status: Boolean) -> Unit
        ) {
            // CAMERA goes in front of the extras. requestStorageWithOther adds storage permissions
            // only below API 29.
            val cameraPermission = arrayOf(
                Manifest.permission.CAMERA,
            )
            requestStorageWithOther(activity, showRationale, cameraPermission + otherPermission, callback)
        }

        fun requestCameraAndAudio(
            activity: ComponentActivity,
            showRationale: Boolean,
            otherPermission: Array<String>,
            callback: (status: Boolean) -> Unit
        ) {
            // CAMERA and RECORD_AUDIO go in front of the extras; storage is added only below API
            // 29 by requestStorageWithOther.
            val cameraPermission = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            )
            requestStorageWithOther(activity, showRationale, cameraPermission + otherPermission, callback)
        }

        /**
         * 请求媒体库权限，可分别请求读取图片、视频 及音频权限
         */
        fun requestMediaPermissions(
            activity: ComponentActivity,
            image: Boolean,
            video: Boolean,
            audio: Boolean,
            allowRetry: Boolean,
            canRetry: Boolean,
            canOpenSettings: Boolean,
            showRationale: Boolean,
            includeMediaLocation: Boolean,
            callback: (status: Int) -> Unit
        ) {
            // With no media kind selected, nothing is requested and STORAGE_GRANTED is reported at
            // once.
            if (!(image || video || audio)) {
                callback(STORAGE_GRANTED)
                return
            }
            // The API 34 partial-selection flow runs only when audio is not requested. Any audio
            // request on API 34 and up uses the API 33 branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !audio) {
                val permissionsList: MutableList<String> = mutableListOf()
                if (image) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES)
                }
                if (video) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_VIDEO)
                }
                // Always added in this branch, even for a video-only request. For example,
                // image=true, video=false and includeMediaLocation=true, with location not yet
                // held, gives [READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED,
                // ACCESS_MEDIA_LOCATION].
                permissionsList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

                // ACCESS_MEDIA_LOCATION is appended only when asked for and not already held, so
                // an existing grant does not add it to the request.
                if (includeMediaLocation && !PermissionUtils.hasPermissions(
                        activity, Manifest.permission.ACCESS_MEDIA_LOCATION
                    )
                ) {
                    permissionsList.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                }
                val permissions = permissionsList.toTypedArray()
                // The status depends only on the activity, not on the list just built. A request
                // that added ACCESS_MEDIA_LOCATION can still take the STORAGE_GRANTED shortcut.
                val currentStatus = PermissionUtils.getMediaImageOrVideoStatus(activity)
                Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $currentStatus")
                when (currentStatus) {
                    STORAGE_GRANTED -> {
                        callback(STORAGE_GRANTED)
                    }

                    // Partial access: retry through a dialog when allowRetry is set, otherwise
                    // return the partial state.
                    STORAGE_READ_MEDIA_VISUAL_USER_SELECTED -> {
                        if (allowRetry) {
                            Log.e("PermissionsDispatcher", "checkAndObtainStoragePermission: $canRetry,  $canOpenSettings")
                            val rationalePermissions = permissionsList.toTypedArray()
                            val dialog = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                logMediaStatus(callback, activity, isGranted)
                            }
                            showPermissionDialog(activity, showRationale, *rationalePermissions, listener = dialog)
                        } else {
                            callback(STORAGE_READ_MEDIA_VISUAL_USER_SELECTED)
                        }
                    }

                    // Denied: the effective rationale flag is computed against the full list,
                    // including any media-location entry.
                    STORAGE_DENIED -> {
                        val shouldShowRationale = showRationale || PermissionUtils.shouldShowRationale(activity, *permissions)
                        showPermissionDialog(
                            activity, shouldShowRationale, *permissions, listener = PermissionsDialog(
                                activity, canRetry, canOpenSettings, *permissions
                            ) { isGranted ->
                                invokeMediaStatus(callback, activity, isGranted)
                            })
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33, each flag adds its own READ_MEDIA_* permission and there is no
                // partial-selection entry. Audio is only handled here or in the legacy branch.
                val permissionsList: MutableList<String> = mutableListOf()
                if (image) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES)
                }
                if (video) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_VIDEO)
                }
                if (audio) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_AUDIO)
                }
                // Same rule as the API 34 branch: location is requested only if asked for and not
                // yet held.
                if (includeMediaLocation && !PermissionUtils.hasPermissions(
                        activity,
                        Manifest.permission.ACCESS_MEDIA_LOCATION,
                    )
                ) {
                    permissionsList.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                }

                val permissions = permissionsList.toTypedArray()
                requestPermissionsIfNeeded(activity, showRationale, *permissions) { isGranted ->
                    invokeMediaStatusApi33(callback, activity, isGranted)
                }
            } else {
                // Below API 33 the image, video, audio and includeMediaLocation flags are ignored,
                // and the generic storage permissions are requested. That means read only above
                // SDK 28, and read plus write at SDK 28 and below.
                val permArray: Array<String> = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val permissionsList: MutableList<String> = mutableListOf()
                    permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE)

                    permissionsList.toTypedArray()
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )

                }
                requestPermissionsIfNeeded(
                    activity, showRationale, *permArray
                ) { isGranted ->
                    invokeMediaStatusLegacy(callback, activity, isGranted)
                }
            }
        }

        /**
         * 请求管理所有文件权限
         */
        fun requestManageStorage(
            activity: ComponentActivity,
            showRationale: Boolean,
            callback: (status: Boolean) -> Unit
        ) {
            // All-files access applies from API 30. If Environment.isExternalStorageManager() is
            // already true, true is reported with no UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    callback(true)
                    return
                }
                // The dialog allows both retry and opening settings; its Boolean result is passed
                // straight to the callback.
                val listener = PermissionsDialog(
                    activity, true, true, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                ) { isGranted ->
                    callback(isGranted)
                }
                // Called on the dialog before the request is shown. showRequest then receives a
                // wrapper around a fresh PermissionRequest for MANAGE_EXTERNAL_STORAGE, and no
                // runtime request is launched from here.
                listener.onCancelRequested()
                val request = PermissionRequest(
                    activity, listener, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
                listener.showRequest(PermissionRequestWrapper(request))
            } else {
                // Below API 30 this access does not exist as a separate grant, so true is reported
                // without asking.
                callback(true)
            }
        }

        /**
         * A Boolean-result helper. If everything is already held, the callback gets true
         * synchronously and no dialog is built. Otherwise a PermissionsDialog with retry and
         * settings enabled forwards its result unchanged.
         */
        fun requestPermissionsIfNeeded(
            activity: ComponentActivity,
            showRationale: Boolean,
            vararg permission: String,
            callback: (state: Boolean) -> Unit,
        ) {
            if (PermissionUtils.hasPermissions(activity, *permission)) {
                callback.invoke(true)
                return
            }

            showPermissionDialog(
                activity, showRationale, *permission, listener = PermissionsDialog(
                    activity, true, true, *permission
                ) { state ->
                    callback(state)
                })
        }

        /**
         * ORs the caller's flag with PermissionUtils.shouldShowRationale for the same permissions,
         * so the caller can force a rationale but cannot suppress one the system asks for.
         */
        fun showPermissionDialog(
            activity: ComponentActivity, showRationale: Boolean, vararg permission: String, listener: PermissionListener
        ) {
            requestPermissionsWithTop(
                activity, showRationale || PermissionUtils.shouldShowRationale(activity, *permission), permission, listener
            )
        }

        /**
         * The common end point. With isCheckPermission left at its default of true, already-held
         * permissions short-circuit to listener.onGranted(). Passing false skips that check and
         * always goes on to the dialog or request.
         */
        fun requestPermissionsWithTop(
            activity: ComponentActivity, showRationale: Boolean, permission: Array<out String>, listener: PermissionListener, isCheckPermission: Boolean = true
        ) {
            if (isCheckPermission && PermissionUtils.hasPermissions(activity, *permission)) {
                listener.onGranted()
                return
            }
            // When the global dialog flag is on, a top dialog is scheduled after
            // PermissionConfig.animationDuration and the system request starts at once. The
            // showRationale flag is then only passed through to the dispatch.
            if (PermissionConfig.dialogEnabled) {
                val topDialog = PermissionTopDialog(activity, *permission)
                topDialog.showAfterDelay(PermissionConfig.animationDuration)
                // The result callback dismisses the top dialog before dispatching, so the overlay
                // never outlives the system request.
                requestPermissions(activity, arrayOf(*permission)) { granted, wasRequested ->
                    dismissAndDispatchResult(
                        topDialog, showRationale, activity, listener, permission, granted, wasRequested
                    )
                }
            } else {
                // Without the top dialog and with a rationale needed, no system request is started
                // here. The listener receives a wrapped PermissionRequest and decides how to
                // continue.
                if (showRationale) {
                    listener.showRequest(PermissionRequestWrapper(PermissionRequest(activity, listener, *permission)))
                } else {
                    // No rationale needed: the system request runs directly, and its granted and
                    // wasRequested values are dispatched with no dialog to dismiss.
                    requestPermissions(activity, arrayOf(*permission)) { granted, wasRequested ->
                        dispatchResultWithoutTopDialog(
                            showRationale, activity, listener, permission, granted, wasRequested
                        )
                    }
                }
            }
        }

    }
}
