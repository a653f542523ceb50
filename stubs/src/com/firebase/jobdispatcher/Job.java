/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. The driver runs each job once its
 * trigger's window is reached, as the Play services scheduler would.
 */
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final JobTrigger.ExecutionWindowTrigger trigger;
    private final boolean recurring;

    private Job(Builder b) {
        service = b.service.getName();
        tag = b.tag;
        trigger = (JobTrigger.ExecutionWindowTrigger) b.trigger;
        recurring = b.recurring;
    }

    public JobTrigger.ExecutionWindowTrigger getTrigger() {
        return trigger;
    }

    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getService() {
        return service;
    }

    /** The driver honours the trigger and the recurrence (a job replaces a pending one of its tag); lifetime, constraints and retry are Play services' to honour. */
    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private JobTrigger trigger;
        private boolean recurring;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Job build() {
            if (service == null || tag == null || trigger == null) {
                throw new IllegalStateException("a job needs a service, a tag and a trigger");
            }
            return new Job(this);
        }
    }
}
