/*
 * Supplies a fixed in-memory catalog of six demo videos, used without any network call. Every
 * entry is flagged as a demo, plays the same stream and carries a category name. Only the first
 * entry is featured, and it is the only one whose backdrop drawable differs from its thumbnail;
 * the rest reuse the thumbnail as backdrop. Progress falls from entry to entry, so the first four
 * show partial viewing and the last two show none.
 */
package com.seldenex.tv.data

import com.seldenex.tv.R

/**
 * Holds no mutable state, so the result of videos() never depends on earlier calls.
 */
internal object DemoCatalogSource {
    /**
     * Every demo entry plays this one stream, so the entries differ only in text, artwork,
     * progress and category, not in what plays.
     */
    private const val DEMO_STREAM = "https://interactive-examples.mdn.mozilla.net/media/cc0-videos/flower.mp4"
    /**
     * Builds a new list on each call. The sixth argument, a float, is watch progress as a fraction
     * of 0 to 1, so 0.75f shows three quarters watched and 0f shows none.
     */
    fun videos(): List<Video> = listOf(
        Video(
            "midnight-file",
            "ملف منتصف الليل",
            "غموض • 2024 • مناسب +16",
            "جريمة غامضة وأدلة متضاربة. كشف الحقيقة قد يكون أخطر من إخفائها.",
            "1 س 48 د",
            0.75f,
            R.drawable.thumb_midnight,
            R.drawable.hero_midnight,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            isFeatured = true,
            categoryName = "غموض"
        ),
        Video(
            "silent-city",
            "المدينة الصامتة",
            "تشويق • 2023",
            "يعود محقق إلى مدينة توقفت فيها الأصوات قبل اختفاء شاهد وحيد.",
            "1 س 42 د",
            0.58f,
            R.drawable.thumb_silent_city,
            R.drawable.thumb_silent_city,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            categoryName = "تشويق"
        ),
        Video(
            "reflections",
            "انعكاسات",
            "جريمة • 2024",
            "صورة مكسورة تقود صحفية إلى قصة لم يكن يفترض أن تراها.",
            "1 س 36 د",
            0.32f,
            R.drawable.thumb_reflections,
            R.drawable.thumb_reflections,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            categoryName = "جريمة"
        ),
        Video(
            "seventh-floor",
            "الطابق السابع",
            "غموض • 2022",
            "مصعد يتوقف كل ليلة في طابق غير موجود على مخطط المبنى.",
            "1 س 51 د",
            0.18f,
            R.drawable.thumb_seventh_floor,
            R.drawable.thumb_seventh_floor,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            categoryName = "غموض"
        ),
        Video(
            "fog-house",
            "البيت عند الضباب",
            "دراما • 2023",
            "رسالة قديمة تعيد عائلة إلى منزل مهجور عند حافة الغابة.",
            "1 س 45 د",
            0f,
            R.drawable.thumb_fog_house,
            R.drawable.thumb_fog_house,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            categoryName = "دراما"
        ),
        Video(
            "red-room",
            "الغرفة الحمراء",
            "تشويق • 2024",
            "باب مغلق، ساعة متوقفة، وشاهد يغيّر قصته كل منتصف ليل.",
            "1 س 39 د",
            0f,
            R.drawable.thumb_red_room,
            R.drawable.thumb_red_room,
            streamUrl = DEMO_STREAM,
            isDemo = true,
            categoryName = "تشويق"
        )
    )
}
