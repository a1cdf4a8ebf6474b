package com.yj.zbsdk.module.zb.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseFragment

/**
 * A QR-code step shown full screen: the step's content drawn as a QR code, to be scanned with
 * another device.
 */
class Zb_StepQrCodeFragment : BaseFragment() {

    val content by lazy { arguments?.getString("content") ?: "" }

    override fun onBindLayout(): Int = R.layout.zb_fragment_step_qr_code

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_content).text = content
        requireView().findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrBitmap(content, 600))
    }

    companion object {
        @JvmStatic
        fun create(content: String?): Zb_StepQrCodeFragment {
            return Zb_StepQrCodeFragment().apply {
                arguments = Bundle().apply { putString("content", content) }
            }
        }

        /** The content as a black-on-white QR code of size x size pixels; null for empty content. */
        @JvmStatic
        fun qrBitmap(content: String, size: Int): Bitmap? {
            if (content.isEmpty()) return null
            return try {
                val matrix = QRCodeWriter().encode(
                    content, BarcodeFormat.QR_CODE, size, size,
                    mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
                )
                val pixels = IntArray(size * size)
                for (y in 0 until size) {
                    for (x in 0 until size) {
                        pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }
                Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
            } catch (e: WriterException) {
                null
            }
        }
    }
}
