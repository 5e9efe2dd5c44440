package app.viewmodel;

import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import util.Checks;

/**
 * maps view model classes to initializers; classes must be equal, a subclass does not match
 */
public final class ViewModelFactory implements y0_2 {
   public final ViewModelInitializer[] initializers;

   /**
    * a null array is rejected; a passed array is stored as is, not copied
    */
   public ViewModelFactory(ViewModelInitializer... initializers) {
      Checks.checkNotNull(initializers, "initializers");
      this.initializers = initializers;
   }

   @Override
   public final v0_2 f(Class modelClass, CopiedExtras extras) {
      ViewModelInitializer[] initializers = this.initializers;
      v0_2 viewModel = null;

      // the last initializer registered for the class wins
      for(ViewModelInitializer entry : initializers) {
         if (Checks.areEqual(entry.viewModelClass, modelClass)) {
            Object created = entry.initializer.apply(extras);
            // a result that is not a v0_2 clears any earlier match for the class
            if (created instanceof v0_2) {
               viewModel = (v0_2)created;
            } else {
               viewModel = null;
            }
         }
      }

      // no match or a null result ends in IllegalArgumentException naming the class
      if (viewModel != null) {
         return viewModel;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("No initializer set for given class ");
         message.append(modelClass.getName());
         throw new IllegalArgumentException(message.toString());
      }
   }
}
