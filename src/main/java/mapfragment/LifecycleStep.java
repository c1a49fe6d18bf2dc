/*
 * Pairs a stage number with the work that runs for that stage.
 */
package mapfragment;

public interface LifecycleStep {

    int getStage();

    void runStep();
}
