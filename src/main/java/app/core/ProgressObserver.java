package app.core;

public interface ProgressObserver {

    /**
     * @param step
     *            the step number
     */
    void onStep(int step);

    /**
     * Marks the end of the steps reported through onStep.
     */
    void onComplete();
}
