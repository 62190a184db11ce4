/*
 * Function object that builds a folder for bucketId, counting all media matching mediaRequest
 * through viewModel and naming it with the album_recently string; viewModel must be set before
 * invoke.
 */
package com.ralbenex.utils.album

import android.app.Application
import com.ralbenex.utils.R
import com.ralbenex.utils.album.data.AllMediaFolder

private class RecentMediaFolderProvider : () -> AllMediaFolder {
    var mediaRequest: Int = 0
    var bucketId: Long = 0L
    lateinit var viewModel: AlbumViewModel
    override fun invoke(): AllMediaFolder {
        val folder = AllMediaFolder(
                bucketId,
                viewModel.countMedia(mediaRequest)
        )

        folder.bucketName = viewModel.getApplication<Application>().resources.getString(R.string.album_recently)
        return folder
    }

}
