package com.pelvinex.android.vdca.app.lookup

/**
 * The destinations of the manage-payment navigation graph (navigation2.setupNavHost). Each
 * destination's route is its entry name, so every route is distinct.
 */
enum class EncodedString {
    DecoderOne,
    DecoderTwo,
    DecoderThree,
    DecoderFour,
    DecoderFive,
    DecoderSix,
    DecoderSeven,
    DecoderEight,
    DecoderNine,
    DecoderTen,
    DecoderEleven,
    BlockCipherDecoder;

    val value: String get() = name

    fun route(): String = value
}
