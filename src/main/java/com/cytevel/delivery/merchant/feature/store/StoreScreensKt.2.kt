package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.ConfirmDialog
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.StaffMember

@Composable
fun StaffScreen(
    onBack: () -> Unit,
    onMessage: (UiText) -> Unit,
    viewModel: StaffViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so recomposition does not restart the collection.
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    // Member waiting for the removal confirmation, or null when no dialog is shown.
    var removing by remember { mutableStateOf<StaffMember?>(null) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        CytevelTopBar(title = stringResource(R.string.staff_title), onBack = onBack)
        // A local copy lets `staff` smart-cast to non-null in the `else` branch, which the
        // delegated `state` property would not allow.
        val staff = state.staff
        // Branch order matters: once a list has loaded, a reload or a failure keeps showing that
        // list, and the loading or error screens appear only while nothing has loaded yet.
        when {
            staff == null && state.isLoading -> LoadingState()
            staff == null -> ErrorState(
                message = (state.error ?: UiText.Res(R.string.error_unexpected)).asString(),
                onAction = viewModel::load,
            )

            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(Spacing.lg),
                ) {
                    item { StaffHeader() }
                    if (staff.isEmpty()) item { EmptyStaff() }
                    // Keys must be unique; they keep each row's state attached to its member when
                    // the list changes.
                    items(staff, key = { it.id }) { member ->
                        StaffItem(
                            member = member,
                            busy = state.operatingId == member.id,
                            onRemove = { removing = it },
                        )
                    }
                }
            }
        }
    }

    // Both confirm and dismiss clear `removing`, so the dialog closes either way.
    removing?.let { member ->
        ConfirmDialog(
            title = stringResource(R.string.staff_remove_title),
            message = stringResource(R.string.staff_remove_confirm, member.name),
            confirmLabel = stringResource(R.string.staff_remove_action),
            onConfirm = {
                viewModel.remove(member)
                removing = null
            },
            onDismiss = { removing = null },
            requestFocusOnConfirm = true,
        )
    }
}
