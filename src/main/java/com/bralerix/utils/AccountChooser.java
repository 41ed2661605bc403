/*
 * Passes every argument unchanged to AccountManager.newChooseAccountIntent and returns its intent,
 * which the caller starts to show the picker.
 */
package com.bralerix.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/** The framework's account chooser. */
public class AccountChooser {
    public static Intent newChooseAccountIntent(Account selectedAccount, List<Account> allowableAccounts,
            String[] allowableAccountTypes, String descriptionOverrideText, String addAccountAuthTokenType,
            String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Nothing is checked or defaulted here; nulls reach the framework as given.
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
    }
}
