/*
 * Declares the injection method ActivityC implements to fill MainActivity's fields.
 */
package com.cytevel.delivery.merchant;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
