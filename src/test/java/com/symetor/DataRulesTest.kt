/*
 * Checks data rules without the UI: a ReadingConfig round-trip through JSON, and route queries
 * written by withMapArgs and read by QueryState.
 */
package com.symetor

import com.symetor.config.Route
import com.symetor.ui.theme.BookContainerPadding
import com.symetor.ui.theme.BookSpacing
import com.symetor.ui.theme.ReaderTypography
import com.symetor.ui.theme.ReadingConfig
import com.symetor.ui.theme.ViewMode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import unnamed.QueryState

class DataRulesTest {
    @Test
    fun readingConfigSurvivesJsonAndRefusesAMissingField() {
        val config = ReadingConfig(
            viewMode = ViewMode.NIGHT,
            padding = BookContainerPadding(16f, 8f),
            spacing = BookSpacing(1.5f, 0.1f),
            typography = ReaderTypography(18f, "serif"),
        )
        val json = Json.encodeToString(ReadingConfig.serializer(), config)
        assertEquals(config, Json.decodeFromString(ReadingConfig.serializer(), json))
        // Strips the typography object, whose body has no nested braces, along with its leading
        // comma, so the JSON stays valid and only a required field is missing.
        val missing = json.replace(Regex(",\"typography\":\\{[^}]*\\}"), "")
        assertThrows(SerializationException::class.java) { Json.decodeFromString(ReadingConfig.serializer(), missing) }
    }

    @Test
    fun routeQueriesCarryKeyValueParts() {
        // A map of one entry becomes a query of one key$value part.
        assertEquals("Vod?query=id\$7", Route.Vod.withMapArgs(mapOf("id" to 7)))
        val query = QueryState("vodId\$3,typeId\$2")
        assertEquals("3", query["vodId"])
        assertEquals("2", query["typeId"])
        // A null query parses to no parts, so every key reads null.
        assertNull(QueryState(null)["vodId"])
    }
}
