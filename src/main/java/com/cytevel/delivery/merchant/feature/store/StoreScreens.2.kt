package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.ImageSlot
import com.cytevel.delivery.merchant.core.ui.component.LabelValueRow
import com.cytevel.delivery.merchant.core.ui.component.StatusChip
import com.cytevel.delivery.merchant.core.ui.component.labelRes
import com.cytevel.delivery.merchant.core.ui.component.tone
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import java.util.Locale

/**
 * The store's profile screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreProfileScreen(
    onBack: () -> Unit,
    onOpenHours: () -> Unit,
    onOpenStaff: () -> Unit,
    viewModel: StoreProfileViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Picked images go through the cropper, then to viewModel.uploadImage.
    val cropper = rememberImageCrop(onCropped = viewModel::uploadImage)
    // The 1600×900 output is 16:9, matching the cover slot's aspectRatio(16f / 9f), so the cropped
    // image fills the slot without letterboxing.
    val pickCover = {
        cropper.launchPicker(
            CropSpec(
                outputWidth = 1600,
                outputHeight = 900,
                aspect = CropAspect.WIDESCREEN,
                filePrefix = "store_cover",
            ),
        )
    }
    // The 512×512 square output matches the square 96.dp logo slot, which is then clipped to a
    // circle.
    val pickLogo = {
        cropper.launchPicker(
            CropSpec(
                outputWidth = 512,
                outputHeight = 512,
                aspect = CropAspect.SQUARE,
                filePrefix = "store_logo",
            ),
        )
    }
    var showMap by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.surfaceContainerLowest,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.store_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("back_button")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        val restaurant = state.restaurant

        // Wraps every branch. Pull-to-refresh uses state.isRefreshing, which is separate from the
        // full-screen state.isLoading.
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.padding(padding).fillMaxSize(),
        ) {
        // Branch order matters: once a restaurant is loaded, its content stays on screen even if
        // state.error or state.isLoading is also set, for example after a failed refresh.
        when {
            restaurant != null -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.xl),
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            ) {
                SectionCard {
                    StatusChip(stringResource(labelRes(restaurant.storeStatus)), tone(restaurant.storeStatus))

                    // Uses the device locale, so the decimal separator can be a comma. For
                    // example, a rating of 4.46 with 120 ratings shows "4.5 (120)", or "4,5 (120)"
                    // in a comma locale.
                    LabelValueRow(
                        label = stringResource(R.string.store_rating),
                        value = String.format(
                            Locale.getDefault(),
                            "%.1f (%d)",
                            restaurant.rating,
                            restaurant.ratingCount,
                        ),
                    )

                    // Shown only to users allowed to see finance, and only when the restaurant has a commission.
                    restaurant.commission?.takeIf { state.canSeeFinance }?.let { commission ->
                        LabelValueRow(
                            label = stringResource(R.string.store_commission),
                            value = commissionText(commission.type, commission.rate),
                        )
                    }

                    // The hours entry is shown to every user, unlike the staff entry below.
                    CytevelOutlinedButton(stringResource(R.string.hours_title), onOpenHours)

                    // The staff entry is only offered to users allowed to manage staff.
                    if (state.canManageStaff) {
                        CytevelOutlinedButton(stringResource(R.string.staff_title), onOpenStaff)
                    }
                }

                SectionCard {
                    // Uploads follow the general edit permission. There is no separate upload
                    // permission.
                    val canUpload = state.canEdit
                    Text(stringResource(R.string.store_cover), style = MaterialTheme.typography.titleSmall)

                    val cover = restaurant.coverUrl
                    // Any upload in progress, of either the cover or the logo, disables both
                    // slots, so only one image uploads at a time. Only the slot whose type matches
                    // state.uploading shows as busy.
                    ImageSlot(
                        imageUrl = cover,
                        placeholder = Icons.Outlined.Image,
                        label = stringResource(R.string.store_change_cover),
                        shape = MaterialTheme.shapes.medium,
                        busy = state.uploading == StoreImageType.COVER,
                        onClick = if (canUpload && state.uploading == null) pickCover else null,
                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).testTag("store_cover"),
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                    ) {
                        // Gets the same upload gate as the cover slot: the user must be able to
                        // edit and no upload may be running.
                        ImageSlot(
                            imageUrl = restaurant.logoUrl,
                            placeholder = Icons.Outlined.Storefront,
                            label = stringResource(R.string.store_change_logo),
                            shape = CircleShape,
                            busy = state.uploading == StoreImageType.LOGO,
                            onClick = if (canUpload && state.uploading == null) pickLogo else null,
                            modifier = Modifier.size(96.dp).testTag("store_logo"),
                        )
                        Column(Modifier.weight(1f)) {
                            Text(stringResource(R.string.store_logo), style = MaterialTheme.typography.titleSmall)
                            // The hint switches with canEdit, so read-only users are told why the
                            // image slots do nothing.
                            Text(
                                stringResource(
                                    if (state.canEdit) R.string.store_images_hint else R.string.store_read_only,
                                ),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }

                state.uploadError?.let {
                    // Retry only clears the error and does not re-send the upload. The user picks
                    // an image again to retry.
                    ErrorBanner(message = it, onRetry = viewModel::clearUploadError)
                }

                // When the user can't edit, onSave and saving are passed as null. Location changes
                // still go to viewModel.setLocation.
                MapPicker(
                    WideLevel(state.latitude, state.longitude, restaurant.coordinatesMissing),
                    { viewModel.setLocation(it.latitude, it.longitude) },
                    onSave = viewModel::save.takeIf { state.canEdit },
                    saving = viewModel::saving.takeIf { state.canEdit },
                    saveError = state.locationError,
                    onDismissError = viewModel::clearLocationError,
                    locationEditorTest = "store_location_editor",
                )

                Text(restaurant.address, style = MaterialTheme.typography.bodySmall)

                Spacer(Modifier.height(Spacing.lg))
            }

            state.error != null -> ErrorState(state.error!!, viewModel::load, Modifier.padding(padding))

            // The spinner is shown only while there is no restaurant and no error. If all three
            // are absent, the else branch leaves the area blank.
            state.isLoading -> LoadingState(Modifier.padding(padding))

            else -> Unit
        }
        } // PullToRefreshBox
    }
}
