/*
 * Installs FontSizeContentHandler from inside Html's tag callback. On the opening of a tag named
 * ContentHandlerReplacementTag, it wraps the XMLReader's current content handler, so tagName
 * elements that come after that tag are parsed into spans. Each further occurrence of the tag
 * wraps the handler again.
 */
package com.ralbenex.commonbase.utils

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class HtmlFontSizeTagHandler(private val tagName: String) : Html.TagHandler {

    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?,
    ) {

        if (xmlReader != null && output != null) {
            if (opening && tag == "ContentHandlerReplacementTag") {
                output.let {
                    xmlReader.let {
                        it.contentHandler = FontSizeContentHandler(
                            tagName = tagName,
                            contentHandler = it.contentHandler,
                            output = output
                        )
                    }
                }
            }
        }
    }
}
