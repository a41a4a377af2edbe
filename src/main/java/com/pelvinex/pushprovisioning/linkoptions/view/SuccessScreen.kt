/*
 * Renders a full-screen success page shown once a push-provisioning flow finishes. Its single
 * composable puts a scrollable column of an icon and four text blocks on the primary color: a
 * heading built from the caller's title, a fixed next-time note, the caller's message and a fixed
 * closing line. The system back key is intercepted for as long as the composable is shown. All
 * colors, strings and the icon come from app resources.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.app.vbaagent.R

@Composable
fun showSuccess(title: String, message: String) {
    // Because enabled is a constant true, the handler stays active for every composition, so back
    // presses never reach the activity while this screen is displayed.
    BackHandler(enabled = true) {
        // Back presses are consumed and ignored on this screen.
    }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorResource(id = R.color.vdca_primary_color),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(all = 8.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_success_icon),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 84.dp),
                contentDescription = null
            )

            // String.format fills the heading resource's placeholder with title; if the resource
            // has no format specifier, the title is silently left out.
            val text = stringResource(id = R.string.all_success_screen_heading)
                .format(title)
            Text(
                modifier = Modifier
                    .padding(top = 21.dp)
                    .padding(horizontal = 16.dp),
                text = text,
                color = colorResource(id = R.color.vdca_text_color_on_primary_background),
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.75).sp
            )

            // Despite the constant-style name, this is a local value looked up again on each
            // recomposition, so it follows the current locale.
            val NEXT_TIME_TEXT = stringResource(id = R.string.all_success_screen_next_time_text)
            Text(
                modifier = Modifier
                    .padding(top = 22.dp)
                    .padding(horizontal = 16.dp),
                text = NEXT_TIME_TEXT,
                color = colorResource(id = R.color.vdca_text_color_on_primary_background),
                fontSize = 23.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = (-0.75).sp
            )

            Text(
                modifier = Modifier
                    .padding(top = 22.dp)
                    .padding(horizontal = 16.dp),
                text = message,
                color = colorResource(id = R.color.vdca_text_color_on_primary_background),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 7.sp
            )

            val CLOSE_TEXT = stringResource(id = R.string.all_success_screen_close_text)
            Text(
                modifier = Modifier
                    .padding(top = 22.dp)
                    .padding(horizontal = 16.dp),
                text = CLOSE_TEXT,
                color = colorResource(id = R.color.vdca_text_color_on_primary_background),
                fontSize = 23.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = (-0.75).sp
            )
        }

    }
}
