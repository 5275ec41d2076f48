/*
 * Draws the launch screen and turns the view model's state into either navigation or a retry
 * prompt. SplashScreen collects SplashViewModel.uiState, passes a Ready destination to onFinished
 * from an effect, and hands every state to the stateless SplashContent. The previews call
 * SplashContent directly with fixed states. SplashContent shows the brand heading over a gradient,
 * then either an error message with a retry button wired to viewModel.retry, or a spinner with a
 * checking label for any other state.
 */
package com.cytevel.delivery.merchant.feature.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.usecase.StartDestination

@Composable
internal fun SplashScreen(
    onFinished: (StartDestination) -> Unit,
    viewModel: SplashViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Navigates once the destination is known.
    LaunchedEffect(state) {
        (state as? SplashUiState.Ready)?.let { onFinished(it.destination) }
    }

    // Passing a method reference keeps SplashContent free of the view model, so previews can
    // supply a plain lambda.
    SplashContent(state = state, onRetry = viewModel::retry)
}

@Composable
internal fun SplashContent(
    state: SplashUiState,
    onRetry: () -> Unit,
) {
    // The background comes before safeDrawingPadding, so the gradient fills behind the system bars
    // while the content stays inset. The xl padding is then added inside those insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SplashGradient)
            .safeDrawingPadding()
            .padding(Spacing.xl),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The heading semantics let screen readers jump to the brand name as a heading.
            Text(
                text = stringResource(R.string.splash_brand),
                modifier = Modifier.semantics { heading() },
                color = Color.White,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 48.sp,
            )
            Spacer(Modifier.height(Spacing.xl))

            // Because state is a parameter, the check smart-casts it to Error so that
            // state.message can be read below. Every other state, Ready included, shows the
            // spinner until the caller navigates away.
            if (state is SplashUiState.Error) {
                // The polite live region makes accessibility services announce the error when it
                // appears, without cutting off speech already in progress.
                Column(
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = stringResource(R.string.splash_error_title),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(Spacing.sm))
                    Text(
                        text = state.message.asString(),
                        color = Color.White.copy(alpha = 0.9f),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(Spacing.xl))
                    // The button inverts the backdrop, using a white container with text in the
                    // gradient's darkest stop.
                    Button(
                        onClick = onRetry,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White,
                            contentColor = Color(0xFF0244B5),
                        ),
                    ) {
                        Text(stringResource(R.string.common_retry))
                    }
                }
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = Color.White,
                    strokeWidth = 3.dp,
                )
                Spacer(Modifier.height(Spacing.md))
                Text(
                    text = stringResource(R.string.splash_checking),
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * With no start or end given, linearGradient runs from the top-left corner to the bottom-right
 * corner of the Box, blending the three stops in order.
 */
val SplashGradient = Brush.linearGradient(
    colors = listOf(
        Color(0xFF018EF8),
        Color(0xFF036CE9),
        Color(0xFF0244B5),
    ),
)

/**
 * Previews render SplashContent with a fixed state and a no-op retry, so neither Hilt nor the view
 * model is needed.
 */
@Preview(name = "Splash · Loading", showSystemUi = true)
@Composable
private fun SplashLoadingPreview() {
    CytevelTheme(darkTheme = false) {
        SplashContent(state = SplashUiState.Loading, onRetry = {})
    }
}

@Preview(name = "Splash · Error", showSystemUi = true)
@Composable
private fun SplashErrorPreview() {
    CytevelTheme(darkTheme = false) {
        // The message is a resource-backed UiText, which asString resolves to a string during
        // composition.
        SplashContent(
            state = SplashUiState.Error(UiText.Res(R.string.error_unreachable)),
            onRetry = {},
        )
    }
}
