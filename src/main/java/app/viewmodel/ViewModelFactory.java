/*
 * Creates a ViewModel by scanning the registered initializers for the requested class and applying
 * the matching initializer to the creation extras. It throws when no match yields a ViewModel.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory implements ViewModelProvider.Factory {
   public final ViewModelInitializer[] initializers;

   public ViewModelFactory(ViewModelInitializer... initializers) {
      Intrinsics.checkNotNull(initializers, "initializers");
      this.initializers = initializers;
   }

   @Override
   public final ViewModel create(Class modelClass, CopiedExtras extras) {
      ViewModelInitializer[] initializers = this.initializers;
      ViewModel viewModel = null;

      // the last initializer registered for the class wins
      for(ViewModelInitializer entry : initializers) {
         // Classes are compared by equality, so an initializer for a superclass never matches a
         // subclass request. Every matching initializer is invoked, not only the last.
         if (Intrinsics.areEqual(entry.viewModelClass, modelClass)) {
            Object created = entry.initializer.apply(extras);
            // a result that is not a ViewModel clears any earlier match for the class
            if (created instanceof ViewModel) {
               viewModel = (ViewModel)created;
            } else {
               viewModel = null;
            }
         }
      }

      if (viewModel != null) {
         return viewModel;
      } else {
         // Reached when no initializer matched or when the last match returned something other
         // than a ViewModel.
         StringBuilder message = new StringBuilder();
         message.append("No initializer set for given class ");
         message.append(modelClass.getName());
         throw new IllegalArgumentException(message.toString());
      }
   }
}
