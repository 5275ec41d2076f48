package com.cytevel.delivery.merchant.feature.menu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fastfood
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.ConfirmDialog
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.FormErrorBanner
import com.cytevel.delivery.merchant.core.ui.component.FormInfoBanner
import com.cytevel.delivery.merchant.core.ui.component.FormScaffold
import com.cytevel.delivery.merchant.core.ui.component.ImageSlot
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.rememberImagePicker
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.OptionGroup
import com.cytevel.delivery.merchant.domain.model.OptionGroupAttachment

/** Creates a menu item, or edits one with its status, option groups and delete. */
@Composable
fun MenuItemScreen(onBack: () -> Unit, onMessage: (UiText) -> Unit, viewModel: MenuItemViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    LaunchedEffect(viewModel) { viewModel.closed.collect { onBack() } }
    val pickImage = rememberImagePicker(viewModel::pickImage)
    var confirmDelete by rememberSaveable { mutableStateOf(false) }
    var detaching by remember { mutableStateOf<OptionGroup?>(null) }
    var editingRule by remember { mutableStateOf<OptionGroup?>(null) }
    val title = stringResource(if (state.isNew) R.string.menu_section_new else R.string.menu_section_edit)
    val item = state.item

    if (!state.isNew && item == null) {
        Column(Modifier.fillMaxSize()) {
            CytevelTopBar(title, onBack)
            val error = state.error
            if (error != null) ErrorState(error.asString(), viewModel::load) else LoadingState()
        }
        return
    }

    FormScaffold(title, onBack) {
        val edit = state.canEdit && !state.isSaving
        if (!state.canEdit) FormInfoBanner(stringResource(R.string.menu_read_only))
        FormErrorBanner(state.formError)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
            ImageSlot(
                url = item?.imageUrl ?: state.pendingImage?.toString(),
                placeholder = Icons.Outlined.Fastfood,
                contentDescription = stringResource(R.string.menu_change_image),
                shape = MaterialTheme.shapes.medium,
                uploading = state.isUploadingImage,
                onPick = if (state.canEdit) pickImage else null,
                modifier = Modifier.size(96.dp),
            )
            Hint(stringResource(if (item == null) R.string.menu_image_hint_new else R.string.menu_image_hint), Modifier.weight(1f))
        }

        SectionCard(stringResource(R.string.menu_section_detail)) {
            val name = stringResource(R.string.menu_field_name)
            CytevelTextField(
                state.nameTh, { value -> viewModel.update { copy(nameTh = value) } },
                "$name · ${stringResource(R.string.settings_language_th)}", error = state.fieldErrors["name"], enabled = edit,
            )
            CytevelTextField(
                state.nameEn, { value -> viewModel.update { copy(nameEn = value) } },
                "$name · ${stringResource(R.string.settings_language_en)}", enabled = edit,
            )
            CytevelTextField(
                state.nameLo, { value -> viewModel.update { copy(nameLo = value) } },
                "$name · ${stringResource(R.string.settings_language_lo)}", enabled = edit,
            )
            Hint(stringResource(R.string.menu_translation_hint))
            CytevelTextField(
                state.description, { value -> viewModel.update { copy(description = value) } },
                stringResource(R.string.menu_field_description), enabled = edit, singleLine = false,
            )
            CytevelTextField(
                state.price, { value -> viewModel.update { copy(price = value) } }, stringResource(R.string.menu_field_price),
                error = state.fieldErrors["price"], enabled = edit, keyboardType = KeyboardType.Decimal,
            )
            CytevelTextField(
                state.discountPrice, { value -> viewModel.update { copy(discountPrice = value) } },
                stringResource(R.string.menu_field_discount_price), error = state.fieldErrors["discount_price"],
                helper = stringResource(R.string.menu_discount_hint), enabled = edit, keyboardType = KeyboardType.Decimal,
            )
            CytevelTextField(
                state.costPrice, { value -> viewModel.update { copy(costPrice = value) } },
                stringResource(R.string.menu_field_cost_price), error = state.fieldErrors["cost_price"],
                helper = stringResource(R.string.menu_cost_hint), enabled = edit, keyboardType = KeyboardType.Decimal,
            )
            CategoryPicker(state.categories, state.categoryId, edit) { id -> viewModel.update { copy(categoryId = id) } }
            state.fieldErrors["food_category_id"]?.let {
                Text(it.asString(), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            CytevelTextField(
                state.prepTime, { value -> viewModel.update { copy(prepTime = value) } },
                stringResource(R.string.menu_field_prep_time), error = state.fieldErrors["preparation_time"],
                enabled = edit, keyboardType = KeyboardType.Number,
            )
            CytevelTextField(
                state.sortOrder, { value -> viewModel.update { copy(sortOrder = value) } },
                stringResource(R.string.category_sort), error = state.fieldErrors["sort_order"],
                enabled = edit, keyboardType = KeyboardType.Number,
            )
            SwitchRow(stringResource(R.string.menu_field_recommended), state.isRecommended, { checked -> viewModel.update { copy(isRecommended = checked) } }, edit)
            if (item == null) {
                SwitchRow(
                    stringResource(R.string.menu_publish_now), state.publishNow, { checked -> viewModel.update { copy(publishNow = checked) } }, edit,
                    hint = stringResource(R.string.menu_publish_now_hint),
                )
            }
            CytevelPrimaryButton(
                stringResource(if (item == null) R.string.menu_create else R.string.common_save),
                onClick = viewModel::save, enabled = state.canEdit, loading = state.isSaving,
            )
        }

        if (item != null) {
            SectionCard(stringResource(R.string.menu_section_status)) {
                Hint(stringResource(R.string.menu_publish_hint))
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    MenuPublishStatus.entries.forEach { s ->
                        FilterChip(
                            selected = item.status == s,
                            onClick = { viewModel.setStatus(s) },
                            label = { Text(stringResource(s.labelRes())) },
                            enabled = state.canEdit && !state.isBusy,
                        )
                    }
                }
                if (state.canToggle) {
                    SwitchRow(stringResource(R.string.menu_toggle_available), item.isAvailable, viewModel::setAvailability, !state.isBusy)
                }
            }
        }

        SectionCard(stringResource(R.string.menu_section_options)) {
            if (item == null) {
                Hint(stringResource(R.string.menu_options_after_create))
            } else {
                if (item.optionGroups.isEmpty()) Hint(stringResource(R.string.menu_options_empty))
                item.optionGroups.forEach { g ->
                    Text(g.name, style = MaterialTheme.typography.titleSmall)
                    Hint(ruleText(g.isRequired, g.minSelect, g.maxSelect))
                    val defaults = g.groupDefaults
                    if (g.hasOverride && defaults != null) {
                        val groupRule = ruleText(defaults.isRequired, defaults.minSelect, defaults.maxSelect)
                        Hint("${stringResource(R.string.menu_option_overridden)} · ${stringResource(R.string.menu_option_group_default)}: $groupRule")
                    }
                    if (state.canEdit) {
                        Row {
                            TextButton(onClick = { editingRule = g }, enabled = !state.isBusy) { Text(stringResource(R.string.menu_option_edit_rule)) }
                            TextButton(onClick = { detaching = g }, enabled = !state.isBusy) { Text(stringResource(R.string.menu_option_detach)) }
                        }
                    }
                }
                if (state.canEdit && state.allGroups.isEmpty()) Hint(stringResource(R.string.menu_options_no_groups))
                if (state.canEdit && state.attachableGroups.isNotEmpty()) {
                    AttachGroupButton(state.attachableGroups, !state.isBusy) { g -> viewModel.attachGroup(OptionGroupAttachment(g.id)) }
                }
            }
        }

        if (item != null && state.canDelete) {
            CytevelOutlinedButton(stringResource(R.string.menu_delete), { confirmDelete = true }, enabled = !state.isBusy)
        }
    }

    if (confirmDelete && item != null) {
        ConfirmDialog(
            title = stringResource(R.string.menu_delete),
            message = stringResource(R.string.menu_delete_confirm, item.name),
            confirmLabel = stringResource(R.string.common_delete),
            onConfirm = { confirmDelete = false; viewModel.delete() },
            onDismiss = { confirmDelete = false },
            destructive = true,
        )
    }
    detaching?.let { g ->
        ConfirmDialog(
            title = stringResource(R.string.menu_option_detach),
            message = stringResource(R.string.menu_option_detach_confirm, g.name),
            confirmLabel = stringResource(R.string.menu_option_detach),
            onConfirm = { detaching = null; viewModel.detachGroup(g) },
            onDismiss = { detaching = null },
            destructive = true,
        )
    }
    editingRule?.let { g ->
        RuleDialog(g, onDismiss = { editingRule = null }) { editingRule = null; viewModel.attachGroup(it) }
    }
}

@Composable
private fun CategoryPicker(categories: List<MenuCategory>, selectedId: String?, enabled: Boolean, onSelect: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    val suffix = stringResource(R.string.category_platform_suffix)
    val label = { c: MenuCategory -> if (c.isPlatformCategory) "${c.name} $suffix" else c.name }
    val current = categories.firstOrNull { it.id == selectedId }?.let(label).orEmpty()
    Box {
        CytevelOutlinedButton("${stringResource(R.string.menu_field_category)}: $current", { open = true }, enabled = enabled)
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            categories.forEach { c ->
                DropdownMenuItem(text = { Text(label(c)) }, onClick = { open = false; onSelect(c.id) })
            }
        }
    }
}

@Composable
private fun AttachGroupButton(groups: List<OptionGroup>, enabled: Boolean, onAttach: (OptionGroup) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        CytevelOutlinedButton(stringResource(R.string.menu_option_attach), { open = true }, enabled = enabled)
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            groups.forEach { g ->
                DropdownMenuItem(
                    text = { Text("${g.name} · ${ruleText(g.isRequired, g.minSelect, g.maxSelect)}") },
                    onClick = { open = false; onAttach(g) },
                )
            }
        }
    }
}

/** Overrides an attached group's rule for this item, or returns it to the group's own rule. */
@Composable
private fun RuleDialog(group: OptionGroup, onDismiss: () -> Unit, onSave: (OptionGroupAttachment) -> Unit) {
    var required by remember { mutableStateOf(group.isRequired) }
    var min by remember { mutableStateOf(group.minSelect.toString()) }
    var max by remember { mutableStateOf(group.maxSelect?.toString().orEmpty()) }
    var error by remember { mutableStateOf<UiText?>(null) }
    FormDialog(
        title = stringResource(R.string.menu_option_override_title),
        onDismiss = onDismiss,
        onSave = {
            val maxText = if (group.isMultiple) max else "1"
            error = ruleError(min, maxText)
            if (error == null) onSave(OptionGroupAttachment(group.id, required, min.trim().toInt(), maxText.trim().toIntOrNull()))
        },
    ) {
        Text(group.name, style = MaterialTheme.typography.titleSmall)
        Hint(stringResource(R.string.menu_option_override_hint))
        SwitchRow(stringResource(R.string.menu_option_required), required, { required = it })
        CytevelTextField(min, { min = it }, stringResource(R.string.option_min_select), keyboardType = KeyboardType.Number)
        if (group.isMultiple) {
            CytevelTextField(
                max, { max = it }, stringResource(R.string.option_max_select),
                helper = stringResource(R.string.option_max_blank_hint), keyboardType = KeyboardType.Number,
            )
        }
        FormErrorBanner(error)
        if (group.groupDefaults != null) {
            TextButton(onClick = { onSave(OptionGroupAttachment(group.id)) }) { Text(stringResource(R.string.menu_option_follow_group)) }
        }
    }
}
