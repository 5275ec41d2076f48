package com.cytevel.delivery.merchant.feature.menu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.ConfirmDialog
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.CategoryInput
import com.cytevel.delivery.merchant.domain.model.LocalizedName
import com.cytevel.delivery.merchant.domain.model.MenuCategory

/** Lists the categories; the merchant's own can be created, renamed, switched on or off and deleted. */
@Composable
fun CategoriesScreen(onBack: () -> Unit, onMessage: (UiText) -> Unit, viewModel: CategoriesViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    var creating by rememberSaveable { mutableStateOf(false) }
    var editing by remember { mutableStateOf<MenuCategory?>(null) }
    var deleting by remember { mutableStateOf<MenuCategory?>(null) }

    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(stringResource(R.string.menu_field_category), onBack)
        if (state.canCreate) {
            TextButton(onClick = { creating = true }, enabled = !state.busy, modifier = Modifier.padding(horizontal = Spacing.sm)) {
                Text(stringResource(R.string.category_add))
            }
        }
        val list = state.categories
        val error = state.error
        when {
            list == null && error != null -> ErrorState(error.asString(), viewModel::load)
            list == null -> LoadingState()
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(list, key = { it.id }) { c ->
                    CategoryRow(
                        c, state,
                        onActive = { viewModel.setActive(c, it) },
                        onRename = { editing = c },
                        onDelete = { deleting = c },
                    )
                }
            }
        }
    }

    if (creating) CategoryDialog(null, onDismiss = { creating = false }) { creating = false; viewModel.create(it) }
    editing?.let { c -> CategoryDialog(c, onDismiss = { editing = null }) { editing = null; viewModel.update(c, it) } }
    deleting?.let { c ->
        ConfirmDialog(
            title = stringResource(R.string.category_delete),
            message = stringResource(R.string.category_delete_confirm, c.name),
            confirmLabel = stringResource(R.string.common_delete),
            onConfirm = { deleting = null; viewModel.delete(c) },
            onDismiss = { deleting = null },
            destructive = true,
        )
    }
}

@Composable
private fun CategoryRow(
    category: MenuCategory,
    state: CategoriesUiState,
    onActive: (Boolean) -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = Spacing.lg, vertical = Spacing.sm)) {
        Text(category.name, style = MaterialTheme.typography.titleSmall)
        Hint(
            listOfNotNull(
                if (category.isPlatformCategory) stringResource(R.string.category_platform) else null,
                category.itemCount?.let { stringResource(R.string.category_item_count, it) },
                stringResource(if (category.isActive) R.string.category_active else R.string.category_inactive),
            ).joinToString(" · "),
        )
        // Platform categories are read-only here.
        if (!category.isPlatformCategory) {
            if (state.canUpdate) SwitchRow(stringResource(R.string.category_active), category.isActive, onActive, !state.busy)
            Row {
                if (state.canUpdate) TextButton(onClick = onRename, enabled = !state.busy) { Text(stringResource(R.string.category_rename)) }
                if (state.canDelete) TextButton(onClick = onDelete, enabled = !state.busy) { Text(stringResource(R.string.category_delete)) }
            }
        }
    }
    HorizontalDivider()
}

/** Create ([category] null) or edit a category. */
@Composable
private fun CategoryDialog(category: MenuCategory?, onDismiss: () -> Unit, onSave: (CategoryInput) -> Unit) {
    var name by remember { mutableStateOf(category?.nameTranslations?.get("th") ?: category?.name.orEmpty()) }
    var slug by remember { mutableStateOf(category?.slug.orEmpty()) }
    var sort by remember { mutableStateOf((category?.sortOrder ?: 0).toString()) }
    var sortError by remember { mutableStateOf<UiText?>(null) }
    FormDialog(
        title = stringResource(if (category == null) R.string.category_add else R.string.category_rename),
        onDismiss = onDismiss,
        onSave = {
            val order = sort.trim().ifEmpty { "0" }.toIntOrNull()
            sortError = if (order == null) UiText.Res(R.string.menu_error_sort_order) else null
            if (order != null) {
                val names = category?.nameTranslations.orEmpty()
                onSave(
                    CategoryInput(
                        name = LocalizedName(th = name.trim(), en = names["en"].orEmpty(), lo = names["lo"].orEmpty()),
                        slug = slug.trim(),
                        sortOrder = order,
                        isActive = category?.isActive ?: true,
                    ),
                )
            }
        },
    ) {
        CytevelTextField(name, { name = it }, stringResource(R.string.category_name_th))
        CytevelTextField(
            slug, { slug = it }, stringResource(R.string.category_slug),
            helper = stringResource(if (category == null) R.string.category_slug_hint_new else R.string.category_slug_hint),
        )
        CytevelTextField(sort, { sort = it }, stringResource(R.string.category_sort), error = sortError, keyboardType = KeyboardType.Number)
    }
}
