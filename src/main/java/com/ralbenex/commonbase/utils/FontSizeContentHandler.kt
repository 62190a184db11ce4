/*
 * Wraps a SAX ContentHandler to turn a custom tag into spans on the Editable that the wrapped
 * handler writes into. Every event except the start and end of tagName is forwarded, so text keeps
 * being appended to output. At a tagName start, parseSizeAttributes puts a zero-width FontSizeSpec
 * marker at the current end of output. At its end, applySpans replaces that marker with color and
 * size spans covering the text appended in between. Markers carry SPAN_MARK_MARK flags, which is
 * how applySpans finds the open ones.
 */
package com.ralbenex.commonbase.utils

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.blankj.utilcode.util.SizeUtils
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import kotlin.math.roundToInt

class FontSizeContentHandler(
    val tagName: String,
    val contentHandler: ContentHandler,
    val output: Editable,
) :
    ContentHandler {
    /**
     * Called at a closing tagName. The innermost pending marker, the last one opened, is closed at
     * the current end of output; markers of enclosing tags stay open for their own closing tags.
     */
    private fun applySpans() {
        output.getSpans(
            0,
            output.length,
            FontSizeSpec::class.java,
        ).mapNotNull {
            // Keeps only FontSizeSpec markers with SPAN_MARK_MARK flags and drops any other
            // FontSizeSpec.
            if (output.getSpanFlags(it) == Spannable.SPAN_MARK_MARK) {
                it
            } else {
                null
            }
        }.lastOrNull()?.let { startTag ->
            val start = output.getSpanStart(startTag)
            val end = output.length
            // The marker is removed before the empty check, so an empty tag leaves nothing behind.
            output.removeSpan(startTag)
            // Equal offsets mean no text was added inside the tag, so no spans are set.
            if (start == end) {
                return@let
            }

            // Color.TRANSPARENT is the "no color" value, so a color that parses to 0, such as
            // #00000000, is never applied.
            if (startTag.color != Color.TRANSPARENT) {
                val span = ForegroundColorSpan(startTag.color)
                output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // size keeps its -1 default unless a positive size was parsed.
            if (startTag.size > 0) {
                when (startTag.sizeUnit) {
                    // AbsoluteSizeSpan with dip true takes whole dp, so 14.6dp rounds to 15dp.
                    ASFTextUnit.DP -> {
                        val span = AbsoluteSizeSpan(
                            startTag.size.roundToInt(),
                            true,
                        )

                        output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    ASFTextUnit.SP -> {
                        // The sp value is converted by SizeUtils.sp2px and is applied with dip false, i.e. as
                        // pixels.
                        val span = AbsoluteSizeSpan(SizeUtils.sp2px(startTag.size), false)
                        output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // The size is relative to the surrounding text: 1.5em makes it 1.5 times as
                    // large.
                    ASFTextUnit.EM -> {
                        val span = RelativeSizeSpan(startTag.size)
                        output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // toInt truncates, so 12.9px becomes 12px.
                    ASFTextUnit.PX -> {
                        val span = AbsoluteSizeSpan(startTag.size.toInt(), false)
                        output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
    }

    private fun parseSizeAttributes(attributes: Attributes) {
        // Starts from "nothing to apply": a transparent color, a negative size and the default
        // unit sp.
        var color = Color.TRANSPARENT
        var size = -1f
        var sizeUnit = ASFTextUnit.SP
        (0 until attributes.length).forEach { i ->
            when (attributes.getLocalName(i)) {
                "color" -> {
                    val colorString = attributes.getValue(i)
                    if (colorString.isNotEmpty()) {
                        // An unparsable color is ignored and any earlier color is kept. A later
                        // valid color attribute replaces an earlier one.
                        runCatching { Color.parseColor(colorString) }
                            .onSuccess { color = it }
                            .onFailure { }
                    }
                }

                "size" -> {
                    val sizeString = attributes.getValue(i)
                    if (sizeString.isNotEmpty()) {
                        val parsedUnit: String
                        val parsedSize: Float
                        when {
                            // Suffixes match case-insensitively and each is two characters long,
                            // so the last two characters are cut: "16SP" gives 16f in sp. A number
                            // that does not parse gives 0f.
                            sizeString.endsWith(ASFTextUnit.SP, ignoreCase = true) -> {
                                parsedUnit = ASFTextUnit.SP
                                parsedSize = sizeString.substring(startIndex = 0, endIndex = sizeString.length - 2)
                                    .toFloatOrNull() ?: 0f
                            }

                            sizeString.endsWith(ASFTextUnit.PX, ignoreCase = true) -> {
                                parsedUnit = ASFTextUnit.PX
                                parsedSize = sizeString.substring(startIndex = 0, endIndex = sizeString.length - 2)
                                    .toFloatOrNull() ?: 0f
                            }

                            sizeString.endsWith(ASFTextUnit.EM, ignoreCase = true) -> {
                                parsedUnit = ASFTextUnit.EM
                                parsedSize = sizeString.substring(startIndex = 0, endIndex = sizeString.length - 2)
                                    .toFloatOrNull() ?: 0f
                            }

                            sizeString.endsWith(ASFTextUnit.DP, ignoreCase = true) -> {
                                parsedUnit = ASFTextUnit.DP
                                parsedSize = sizeString.substring(startIndex = 0, endIndex = sizeString.length - 2)
                                    .toFloatOrNull() ?: 0f
                            }

                            else -> {
                                // A bare number is taken as sp: "16" gives 16sp.
                                parsedUnit = ASFTextUnit.SP
                                parsedSize = sizeString.toFloatOrNull() ?: 0f
                            }
                        }
                        // only a positive size replaces the current one
                        if (parsedSize > 0f) {
                            // A later positive size attribute overwrites an earlier one, unit
                            // included.
                            size = parsedSize
                            sizeUnit = parsedUnit
                        }
                    }
                }
            }
        }
        // The marker is set only when there is something to apply. It has equal start and end at
        // the current end of output, recording where the tag's text begins.
        if (color != Color.TRANSPARENT || size > 0f) {
            val offset = output.length
            output.setSpan(
                FontSizeSpec(color, size, sizeUnit),
                offset,
                offset,
                Spannable.SPAN_MARK_MARK,
            )
        }
    }

    /**
     * Matching is on localName. The custom tag's events are consumed here and never reach the
     * wrapped handler.
     */
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        if (localName == tagName) {
            applySpans()
        } else {
            contentHandler.endElement(uri, localName, qName)
        }
    }

    override fun startElement(
        uri: String?,
        localName: String?,
        qName: String?,
        atts: Attributes?,
    ) {
        if (localName == tagName) {
            atts?.let { parseSizeAttributes(atts) }
        } else {
            contentHandler.startElement(uri, localName, qName, atts)
        }
    }

    /**
     * Forwarded so the wrapped handler appends the text, which moves output.length past each open
     * marker.
     */
    override fun characters(ch: CharArray?, start: Int, length: Int) {
        contentHandler.characters(ch, start, length)
    }

    override fun endDocument() {
        contentHandler.endDocument()
    }

    override fun endPrefixMapping(prefix: String?) {
        contentHandler.endPrefixMapping(prefix)
    }

    override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {
        contentHandler.ignorableWhitespace(ch, start, length)
    }

    override fun processingInstruction(target: String?, data: String?) {
        contentHandler.processingInstruction(target, data)
    }

    override fun setDocumentLocator(locator: Locator?) {
        contentHandler.setDocumentLocator(locator)
    }

    override fun skippedEntity(name: String?) {
        contentHandler.skippedEntity(name)
    }

    override fun startDocument() {
        contentHandler.startDocument()
    }

    override fun startPrefixMapping(prefix: String?, uri: String?) {
        contentHandler.startPrefixMapping(prefix, uri)
    }
}
