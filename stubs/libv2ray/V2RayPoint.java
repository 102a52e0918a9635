// Stand-in for the v2ray core's point (not served by any registry here): it takes the config JSON,
// runLoop parses it and fails on bad JSON, and it runs until stopLoop. It moves no traffic.
package libv2ray;

import com.google.gson.JsonParser;

public final class V2RayPoint {
    private String configureFileContent;
    private volatile boolean running;

    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public void setConfigureFileContent(String config) {
        configureFileContent = config;
    }

    public boolean isRunning() {
        return running;
    }

    public void runLoop() throws Exception {
        if (configureFileContent == null || !JsonParser.parseString(configureFileContent).isJsonObject()) {
            throw new Exception("config is not a JSON object");
        }
        running = true;
    }

    public void stopLoop() {
        running = false;
    }
}
