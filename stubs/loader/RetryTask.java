// Stand-in for the transport runtime's reschedule section (minified lambda): schedules the job's next attempt.
package loader;

import jobs.ResourceJob;

public final class RetryTask implements Runnable {
    public final Loader loader;
    public final ResourceJob job;
    public final int attempt;

    public RetryTask(Loader loader, ResourceJob job, int attempt) {
        this.loader = loader;
        this.job = job;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        loader.retryHandler.retry(job, attempt + 1, false);
    }
}
