/*
 * Declares an empty public class with no members or behavior.
 */
package com.cytevel.delivery.merchant;

public final class CytevelMerchantApplication_ComponentTreeDeps {
}
