/*
 * Constructs MenuItemViewModel for Dagger from four providers: a SavedStateHandle, a
 * MenuRepository, an AuthRepository and an ImageProcessor. create stores them, and each get call
 * draws one value from every provider and hands all four to newInstance, which calls the
 * constructor.
 */
package com.cytevel.delivery.merchant.feature.menu;

import androidx.lifecycle.SavedStateHandle;

import com.cytevel.delivery.merchant.core.utils.ImageProcessor;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MenuItemViewModel_Factory implements Factory<MenuItemViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MenuRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  private MenuItemViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public MenuItemViewModel get() {
    // Values are drawn left to right in constructor order; the SavedStateHandle comes from its
    // provider like the others, so each new view model receives whatever handle that binding
    // yields at the time of the call.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), authRepositoryProvider.get(), imageProcessorProvider.get());
  }

  public static MenuItemViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new MenuItemViewModel_Factory(savedStateHandleProvider, repositoryProvider, authRepositoryProvider, imageProcessorProvider);
  }

  /**
   * Takes the dependencies directly, so a view model can be built from ready values without going
   * through providers.
   */
  public static MenuItemViewModel newInstance(SavedStateHandle savedStateHandle,
      MenuRepository repository, AuthRepository authRepository, ImageProcessor imageProcessor) {
    return new MenuItemViewModel(savedStateHandle, repository, authRepository, imageProcessor);
  }
}
