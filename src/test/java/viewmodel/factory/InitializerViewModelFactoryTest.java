/*
 * Checks that InitializerViewModelFactory runs the initializer registered for the requested class:
 * Model, not the plain ViewModel listed first. It also checks that this initializer receives the
 * same CreationExtras given to create.
 */
package viewmodel.factory;

import static org.junit.Assert.assertSame;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import org.junit.Test;

public class InitializerViewModelFactoryTest {
    public static class Model extends ViewModel {
        /**
         * Keeps the extras its initializer received, so the test can check they came through
         * unchanged.
         */
        final CreationExtras extras;

        Model(CreationExtras extras) {
            this.extras = extras;
        }
    }

    @Test
    public void createRunsTheMatchedInitializerWithTheExtras() {
        InitializerViewModelFactory factory = new InitializerViewModelFactory(
                new ViewModelInitializer<>(ViewModel.class, extras -> new ViewModel() { }),
                new ViewModelInitializer<>(Model.class, Model::new));
        CreationExtras extras = new MutableCreationExtras();
        assertSame(extras, factory.create(Model.class, extras).extras);
    }
}
