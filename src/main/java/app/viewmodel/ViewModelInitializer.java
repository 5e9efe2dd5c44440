/*
 * Pairs a ViewModel class with the shared default initializer o0_2.l, which ViewModelFactory
 * applies when that class is requested.
 */
package app.viewmodel;

import androidx.lifecycle.o0_2;

import callbacks.DataListener;

public final class ViewModelInitializer {
   public final DataListener initializer;
   public final Class viewModelClass;

   public ViewModelInitializer(Class viewModelClass) {
      o0_2 defaultInitializer = o0_2.l;
      this.viewModelClass = viewModelClass;
      this.initializer = defaultInitializer;
   }
}
