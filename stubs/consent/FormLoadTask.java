// Stand-in for the consent SDK's task that loads the next form after one was shown; there is no form to load.
package consent;

public final class FormLoadTask implements Runnable {
    public final FormLoader loader;

    public FormLoadTask(int kind, FormLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.loadedForm.value = null;
    }
}
