package com.allatra.fgoquest.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int provider_paths = com.allatra.fgoquest.R.xml.provider_paths;

        private xml() {
        }
    }
}
