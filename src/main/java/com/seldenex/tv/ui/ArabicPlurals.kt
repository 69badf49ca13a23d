package com.seldenex.tv.ui

val episodeCount = CountedNoun("حلقة واحدة", "حلقتان", "حلقات", "حلقة")
val seasonCount = CountedNoun("جزء واحد", "جزآن", "أجزاء", "جزءًا")
val filmCount = CountedNoun("فيلم واحد", "فيلمان", "أفلام", "فيلمًا")
val showCount = CountedNoun("مسلسل واحد", "مسلسلان", "مسلسلات", "مسلسلًا")
val categoryCount = CountedNoun("تصنيف واحد", "تصنيفان", "تصنيفات", "تصنيفًا")
val resultCount = CountedNoun("نتيجة واحدة", "نتيجتان", "نتائج", "نتيجة")

/**
 * Arabic agreement (Arabic has separate dual/plural forms that "%d + s" can't
 * express): 1 → one, 2 → two, 3–10 → few, otherwise many.
 */
fun CountedNoun.format(count: Int): String = when {
    count == 1 -> one
    count == 2 -> two
    // Uses the remainder modulo 100, so 103 and 110 take the few form like 3 and 10, while 11 and
    // 111 take many.
    count % 100 in 3..10 -> "$count $few"
    else -> "$count $many"
}
