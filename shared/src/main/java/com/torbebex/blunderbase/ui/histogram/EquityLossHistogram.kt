/*
 * Draws a 21-bar histogram of equity-loss values on a Compose canvas. bucketCounts sends each
 * value through bucketIndex into a bucket-to-count map. The composable caches that map per list
 * and scales every bar against the largest count, so the tallest bucket fills the plot height.
 * Bars are colored by comparing their bucket with the threshold's bucket. An x axis with
 * per-bucket ticks, three labeled markers and a max-count label are then drawn, all placed as
 * fractions of the canvas size so the chart scales with the modifier.
 */
package com.torbebex.blunderbase.ui.histogram

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.truncate

/**
 * Buckets that receive no values are left out of the map rather than stored as zero, so readers
 * must treat a missing key as 0.
 */
fun bucketCounts(equityLossList: List<Number>): Map<Int, Int> {
    val counts = mutableMapOf<Int, Int>()
    equityLossList.forEach { lossValue ->
        counts.incrementBucket(bucketIndex(lossValue.toDouble()))
    }
    return counts
}

@Composable
fun equityLossHistogram(
    equityLossList: List<Number>,
    equityLossThreshold: Double,
    modifier: Modifier,
) {
    // Recounted only when equityLossList differs, by equals, from the list of the previous
    // composition.
    val buckets = remember(equityLossList) { bucketCounts(equityLossList) }
    // Empty input gives an empty map, and the fallback of 1 keeps every ratio at 0 instead of
    // dividing by zero.
    val maxCount = buckets.values.maxOrNull() ?: 1
    val textMeasurer = rememberTextMeasurer()

    Canvas(modifier = modifier) {
        val bordertopSize = 0.03f
        val borderSize = 0.04f
        val textSize = 0.1f
        val strokefont = 1.0F
        val histogramHeightSize = 0.87f
        val histogramWidthSize = 0.98f
        val histogramStartXSize = 0.01f
        // The plot starts 3% down and spans 87%, so the baseline sits at 90% of the height. Short
        // ticks reach 94% and labeled ticks reach 100%.
        val histogramHeight = size.height * histogramHeightSize
        val histogramWidth = size.width * histogramWidthSize
        val histogramStartX = size.width * histogramStartXSize
        val histogramStartY = size.height * bordertopSize
        val histogramStartYLine = size.height * borderSize
        val histogramStartYLineUpper = size.height * textSize
        // One equal-width slot per bucket index, 0 through 20.
        val barWidth = histogramWidth / 21
        val thresholdIndex = bucketIndex(equityLossThreshold)

        // Bars
        for (index in 0 until 21) {
            // Missing keys mean the bucket got no values, so it draws with zero height.
            val value = buckets[index] ?: 0
            val ratio = value.toFloat() / maxCount.toFloat()
            val barHeight = histogramHeight * ratio
            // Buckets up to and including the threshold's bucket are green. For example, a
            // threshold of -0.25 gives 0.05 / 0.0105… = 4.75, truncated to 4, plus 1 = bucket 5,
            // so bars 0 to 5 are green and the rest red.
            val overThreshold = index <= thresholdIndex

            drawRect(
                color = if (overThreshold) Color.Green else Color.Red,
                topLeft = Offset(histogramStartX + (index * barWidth), histogramStartY + histogramHeight - barHeight),
                size = Size(barWidth, barHeight),
            )
        }

        // x axis line
        drawLine(
            color = Color.LightGray,
            start = Offset(0f, histogramStartY + histogramHeight),
            end = Offset(size.width, histogramStartY + histogramHeight),
            strokeWidth = strokefont,
        )

        // x axis ticks
        for (index in 0 until 21) {
            // Each tick sits at the horizontal centre of its bar, (index + 0.5) slots from the
            // start.
            drawLine(
                color = Color.LightGray,
                start = Offset(histogramStartX + ((index + 0.5f) * barWidth), histogramStartY + histogramHeight),
                end = Offset(histogramStartX + ((index + 0.5f) * barWidth), histogramStartY + histogramHeight + histogramStartYLine),
                strokeWidth = strokefont,
            )
        }

        // A longer tick at the centre of bucket 0 marks where the lowest label begins.
        drawLine(
            color = Color.LightGray,
            start = Offset(histogramStartX + (0.5f * barWidth), histogramStartY + histogramHeight),
            end = Offset(histogramStartX + (0.5f * barWidth), histogramStartY + histogramHeight + histogramStartYLineUpper),
            strokeWidth = strokefont,
        )

        drawText(
            textMeasurer = textMeasurer,
            text = " " + "<= -0.3",
            topLeft = Offset(histogramStartX + (0.5f * barWidth), histogramStartY + histogramHeight + (histogramStartYLine * 1.2f)),
            style = TextStyle(
                color = Color.LightGray,
                fontSize = 10.sp
            )
        )

        // -0.2 marker
        val midLabelValue = -0.2
        // -0.2 maps to 0.1 / 0.0105… = 9.5, truncated to 9, plus 1 = bucket 10, the middle slot of
        // the 21.
        val midLabelIndex = bucketIndex(midLabelValue)
        drawLine(
            color = Color.LightGray,
            start = Offset(histogramStartX + ((midLabelIndex + 0.5f) * barWidth), histogramStartY + histogramHeight),
            end = Offset(histogramStartX + ((midLabelIndex + 0.5f) * barWidth), histogramStartY + histogramHeight + histogramStartYLineUpper),
            strokeWidth = strokefont,
        )

        drawText(
            textMeasurer = textMeasurer,
            text = " " + String.format(Locale.US, "%.1f", midLabelValue),
            topLeft = Offset(histogramStartX + ((midLabelIndex + 0.5f) * barWidth), histogramStartY + histogramHeight + (histogramStartYLine * 1.2f)),
            style = TextStyle(
                color = Color.LightGray,
                fontSize = 10.sp
            )
        )

        drawLine(
            color = Color.LightGray,
            start = Offset(histogramStartX + (20.5f * barWidth), histogramStartY + histogramHeight),
            end = Offset(histogramStartX + (20.5f * barWidth), histogramStartY + histogramHeight + histogramStartYLineUpper),
            strokeWidth = strokefont,
        )

        // Moved 40 px to the left so that text starting at the last bar's centre stays inside the
        // canvas width.
        drawText(
            textMeasurer = textMeasurer,
            text = " " + ">= -0.1",
            topLeft = Offset(histogramStartX + (20.5f * barWidth) - 40f, histogramStartY + histogramHeight + (histogramStartYLine * 1.2f)),
            style = TextStyle(
                color = Color.LightGray,
                fontSize = 10.sp
            )
        )

        // y axis
        drawLine(
            color = Color.LightGray,
            start = Offset(0f, histogramStartY),
            end = Offset(histogramStartX + (barWidth), histogramStartY),
            strokeWidth = strokefont,
        )

        // Its top edge at -histogramStartY places the label above the short line at
        // histogramStartY, the height a bar holding maxCount reaches.
        drawText(
            textMeasurer = textMeasurer,
            text = maxCount.toString(),
            topLeft = Offset(0f, -histogramStartY),
            style = TextStyle(
                color = Color.LightGray,
                fontSize = 10.sp
            )
        )
    }
}

// Bucket 0 holds losses <= -0.3, bucket 20 losses >= -0.1, buckets 1..19 split the range in between evenly.
private fun bucketIndex(equityLoss: Double): Int =
    if (equityLoss <= -0.3) 0
    else if (equityLoss >= -0.1) 20
    else truncate((equityLoss - (-0.3)) / 0.010526315789473684).toInt() + 1

/**
 * An absent key counts as 0 before one is added, so the first hit stores 1.
 */
private fun MutableMap<Int, Int>.incrementBucket(bucket: Int) {
    this[bucket] = (this[bucket] ?: 0) + 1
}
