/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, served from jcenter
 * only, not reachable here): only the members the app calls. Jobs are kept by the driver until the
 * host runs them; no Play services scheduler is involved.
 */
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final boolean recurring;
    private final int lifetime;
    private final boolean replaceCurrent;
    private final int[] constraints;
    private final RetryStrategy retryStrategy;
    private final JobTrigger trigger;

    private Job(Builder b) {
        service = b.service.getName();
        tag = b.tag;
        recurring = b.recurring;
        lifetime = b.lifetime;
        replaceCurrent = b.replaceCurrent;
        constraints = b.constraints;
        retryStrategy = b.retryStrategy;
        trigger = b.trigger;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getService() {
        return service;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public JobTrigger getTrigger() {
        return trigger;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime;
        private boolean replaceCurrent;
        private int[] constraints = new int[0];
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private JobTrigger trigger;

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
            this.lifetime = lifetime;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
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
