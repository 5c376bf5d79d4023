/*
 * Checks that ArcChart.valueToAngle maps the value range linearly onto a 240-degree arc starting
 * at 150 degrees and stops at the arc's end. For example, 25 is the middle of 10..40, giving 150 +
 * 120 = 270, and 45 lies past 40, so it gives the end angle, 390.
 */
package com.dalrirex.bupee.charts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArcChartTest {

    @Test
    public void needleAngleFollowsValueAndStopsAtTheArcEnds() {
        // The context is an activity that is built but never started, and the attribute set is
        // null, so the chart uses only what its constructor sets without XML attributes.
        ArcChart chart = new ArcChart(Robolectric.buildActivity(Activity.class).get(), null);
        chart.setMinValue(10.0);
        chart.setMaxValue(40.0);

        // The arc runs 240 degrees from 150: the middle of the scale points straight up.
        assertEquals(270f, chart.valueToAngle(25.0), 0.001f);
        assertEquals(150f + 240f, chart.valueToAngle(45.0), 0.001f);
    }
}
