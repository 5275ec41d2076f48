package com.cytevel.delivery.merchant.feature.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.FormInfoBanner
import com.cytevel.delivery.merchant.core.ui.component.FormScaffold

/** Help and the two legal pages. */

@Composable
fun HelpScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val supportEmail = BuildConfig.SUPPORT_EMAIL
    val supportPhone = BuildConfig.SUPPORT_PHONE
    FormScaffold(stringResource(R.string.help_title), onBack) {
        Text(stringResource(R.string.help_body), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.help_faq_title), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(R.string.help_faq_body), style = MaterialTheme.typography.bodyMedium)
        if (supportEmail.isNotBlank()) {
            CytevelPrimaryButton(
                text = stringResource(R.string.help_email, supportEmail),
                onClick = {
                    runCatching { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail"))) }
                },
            )
        }
        if (supportPhone.isNotBlank()) {
            CytevelOutlinedButton(
                text = stringResource(R.string.help_phone, supportPhone),
                onClick = { runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone"))) } },
            )
        }
        if (supportEmail.isBlank() && supportPhone.isBlank()) {
            FormInfoBanner(stringResource(R.string.help_contact_admin))
        }
    }
}

@Composable
fun LegalScreen(document: LegalDocument, onBack: () -> Unit) {
    FormScaffold(stringResource(document.title), onBack) {
        FormInfoBanner(stringResource(R.string.legal_draft_notice))
        Text(stringResource(document.body), style = MaterialTheme.typography.bodyMedium)
    }
}
