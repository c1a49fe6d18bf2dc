// Stand-in for the consent SDK's form loader: it keeps the loaded form, and here no form is ever loaded.
package consent;

public final class FormLoader {
    public final ComponentHolder loadedForm = new ComponentHolder(null);
    public final TaskRunner executor;

    public FormLoader(TaskRunner executor) {
        this.executor = executor;
    }
}
