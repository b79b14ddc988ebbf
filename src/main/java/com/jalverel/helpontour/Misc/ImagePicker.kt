/*
 * Lets the user take a camera photo or pick a gallery image, and turns the activity result into a
 * PickerResult. showPickerDialog offers both sources, asks for camera permission first if needed,
 * and starts the matching activity for result from a fragment or an activity. The host must later
 * pass its onActivityResult arguments to getImageFromActivityResult. Camera shots go to one cache
 * file exposed through a FileProvider URI and are rotated by their EXIF orientation. Gallery GIFs
 * keep their raw bytes, and all other images come back as bitmaps.
 */
package com.jalverel.helpontour.Misc

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment

import com.jalverel.helpontour.App
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.R
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.io.File

class ImagePicker(private val activity: MainActivity) {

    /**
     * This is a single fixed path shared by every capture, so each new camera shot overwrites the
     * previous one.
     */
    private val file: File = File(App.context.cacheDir, "image.tmp")
    /**
     * The camera app receives this content URI through EXTRA_OUTPUT, and it is later compared
     * against to tell camera results from gallery ones.
     */
    private val uri: Uri =
        FileProvider.getUriForFile(activity, "com.jalverel.example_artist.provider", file)

    internal val permissionsManager = PermissionManager(activity)

    interface PickerResult
    class BitmapImage(val bitmap: Bitmap): PickerResult
    /**
     * GifImage keeps the undecoded file bytes together with the width and height of the decoded
     * bitmap.
     */
    class GifImage(val data: ByteArray, val width: Int, val height: Int): PickerResult

    fun showPickerDialog(fragment: Fragment, title: String?) {
        showPickerDialogOnFragmentOrActivity(fragment, title)
    }

    fun showPickerDialog(activity: Activity, title: String?) {
        showPickerDialogOnFragmentOrActivity(activity, title)
    }

    /**
     * The host is typed Any so one path serves both fragments and activities, and the result is
     * delivered to whichever host started the activity. Item index 0 is the camera and 1 is the
     * gallery, matching the order of items.
     */
    private fun showPickerDialogOnFragmentOrActivity(fragmentOrActivity: Any, title: String?) {
        val items = arrayOf<CharSequence>(
            activity.getString(R.string.profile_select_avatar_camera),
            activity.getString(R.string.profile_select_avatar_gallery))

        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(items) { dialog, which ->
                if (which == 0) {
                    if (permissionsManager.isCameraPermissionsGranted()) {
                        takePictureFromCamera(fragmentOrActivity)
                    } else {
                        // requestCameraPermissions receives the capture as a callback instead of
                        // starting it now.
                        permissionsManager.requestCameraPermissions {
                            takePictureFromCamera(fragmentOrActivity)
                        }
                    }
                } else if (which == 1) {
                    takePictureFromLibrary(fragmentOrActivity)
                }
                // The dialog is dismissed right after dispatch, without waiting for any permission
                // answer.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.profile_select_avatar_cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    internal fun takePictureFromLibrary(fragmentOrActivity: Any) {
        val libraryPickerIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

        // A host that is neither a Fragment nor an Activity starts nothing.
        if (fragmentOrActivity is Fragment) {
            fragmentOrActivity.startActivityForResult(
                libraryPickerIntent,
                REQ_CODE_GALLERY
            )
        } else if (fragmentOrActivity is Activity) {
            fragmentOrActivity.startActivityForResult(
                libraryPickerIntent,
                REQ_CODE_GALLERY
            )
        }
    }

    internal fun takePictureFromCamera(fragmentOrActivity: Any) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes its photo into the shared file, so the camera branch later reads uri
        // rather than the result intent's data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        if (fragmentOrActivity is Fragment) {
            fragmentOrActivity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA)
        } else if (fragmentOrActivity is Activity) {
            fragmentOrActivity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA)
        }

    }

    /**
     * Returns null unless resultCode is RESULT_OK and requestCode is one of this class's codes, so
     * a host can pass every result through this method.
     */
    fun getImageFromActivityResult(requestCode: Int, resultCode: Int, data: Intent?): PickerResult? {

        if (resultCode == Activity.RESULT_OK && (requestCode == REQ_CODE_CAMERA || requestCode == REQ_CODE_GALLERY)) {

            // A gallery result may carry no data, in which case selectedImage is null and the
            // method returns null.
            val selectedImage: Uri? = when (requestCode) {
                REQ_CODE_CAMERA -> uri
                else -> data?.data
            }

            if (selectedImage != null) {
                val imageBitmap = getNormalizedBitmap(selectedImage)

                // The file is deleted after decoding, for gallery picks as well, because the image
                // is already held in memory.
                if (file.exists()) {
                    file.delete()
                }

                return imageBitmap
            }
        }

        return null
    }

    private fun getNormalizedBitmap(uri: Uri): PickerResult? {

        val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(App.context.contentResolver, uri)
            ?: return null

        // Comparing with this.uri separates the camera file from gallery content; the parameter
        // shadows the field.
        return when (uri) {
            this.uri -> {
                var rotatedBitmap = bitmap

                // Camera photos carry their rotation in EXIF data
                val exif = ExifInterface(file.absolutePath)
                // With the UNDEFINED default, as with NORMAL or any flip value, no branch below
                // matches and the bitmap stays unrotated. For example, ROTATE_90 yields a bitmap
                // with width and height swapped.
                val orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap =
                        TransformationUtils.rotateImage(bitmap, 90)
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap =
                        TransformationUtils.rotateImage(bitmap, 180)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap =
                        TransformationUtils.rotateImage(bitmap, 270)
                }

                BitmapImage(rotatedBitmap)
            }
            else -> {
                // The content resolver's MIME type decides the branch: only an exact image/gif
                // keeps its raw bytes.
                if (App.context.contentResolver.getType(uri) == "image/gif") {
                    val inputStream = App.context.contentResolver.openInputStream(uri)
                    val data = inputStream?.use { it.readBytes() }

                    if (data != null) {
                        // The size comes from the bitmap already decoded above, not from parsing
                        // the GIF bytes.
                        GifImage(data, bitmap.width, bitmap.height)
                    } else {
                        // If the stream cannot be read, the result is null rather than a fallback
                        // bitmap.
                        null
                    }
                } else {
                    BitmapImage(bitmap)
                }
            }
        }

    }

    companion object {
        /**
         * getImageFromActivityResult matches on these codes, so other requests in the host must
         * use different values.
         */
        private const val REQ_CODE_CAMERA = 5003
        private const val REQ_CODE_GALLERY = 5004
    }
}
