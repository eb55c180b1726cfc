// Stands in for Firebase JobDispatcher's Job and its Builder: keeps the builder's values.
package com.firebase.jobdispatcher;

public class Job implements JobParameters {

    private final Class<? extends JobService> service;
    private final String tag;
    private final boolean recurring;
    private final JobTrigger trigger;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.recurring = builder.recurring;
        this.trigger = builder.trigger;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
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

        /**
         * Keeping a job across reboots is the device's part.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * The dispatcher always replaces a job with the same tag.
         */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        /**
         * Builds with no validation, so a missing tag or service is accepted here, whereas the
         * library's build throws a ValidationException.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
