/*
 * Function object that returns a new paging source from viewModel for mediaRequest; viewModel must
 * be set before invoking.
 */
package com.ralbenex.utils.album

import androidx.paging.PagingSource
import com.ralbenex.utils.album.data.MediaFile

internal class PagingSourceProvider : () -> PagingSource<Int, MediaFile> {
    var mediaRequest: Int = 0
    lateinit var viewModel: AlbumViewModel
    override fun invoke(): PagingSource<Int, MediaFile> {
        return viewModel.newPagingSource(mediaRequest)
    }
}
