package com.seldenex.tv

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(CatalogRule(catalog = null)).around(compose)

    @Test
    fun startsOnHomeWithTheDemoCatalogWhenTheApiIsDown() {
        compose.waitForText("ملف منتصف الليل")
        compose.onAllNodesWithText("ملف منتصف الليل").onFirst().assertIsDisplayed()
    }
}
