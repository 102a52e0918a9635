/*
 * Checks that the Gson beans read the backend stub and that some beans format their own text. The
 * services JSON is parsed into ServicesUrlBean, and each group's config entry is a JSON string
 * that is parsed a second time as TestConfig. The stub path is relative, so the test must run with
 * the module root as its working directory.
 */
package org.quarotia.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.quarotia.quickconnect.beans.v2ray.CountryIPAddressBean;
import org.quarotia.quickconnect.beans.v2ray.ServerAffiliationInfo;
import org.quarotia.quickconnect.beans.v2ray.ServiceGroup;
import org.quarotia.quickconnect.beans.v2ray.ServicesUrlBean;
import org.quarotia.quickconnect.beans.v2ray.TestConfig;

public class BeansTest {

    @Test
    public void servicesAndV2rayConfigParse() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/services.json")));
        ServicesUrlBean services = new Gson().fromJson(json, ServicesUrlBean.class);
        ServiceGroup germany = services.getServiceGroups().get(0);
        assertEquals(1, germany.getId());
        assertEquals("Germany", germany.getCountry());
        // The bean's text must leave out the nonvipPriority field, though the stub data is parsed
        // with it.
        assertFalse(services.toString().contains("nonvipPriority"));

        // Takes the first config string of the first group, Germany with id 1, and parses it on
        // its own, so every later assertion reads this nested document and not services.json.
        TestConfig config = new Gson().fromJson(germany.getConfig().get(0), TestConfig.class);
        assertEquals("socks", config.getInbounds().get(0).getProtocol());
        assertEquals(10809, config.getInbounds().get(0).getPort());
        assertEquals("1.1.1.1", config.getDns().getServers().get(0));
        assertEquals("warning", config.getLog().getLoglevel());
        assertEquals(8, config.getOutbounds().get(0).getMux().getConcurrency());
        assertEquals("127.0.0.1", config.getOutbounds().get(0).getSettings().getVnext().get(0).getAddress());
    }

    @Test
    public void beansOwnText() {
        // A delay of 0 gives an empty string and 120 gives "120ms", so zero means no measured
        // delay rather than "0ms".
        assertEquals("", new ServerAffiliationInfo(0).getTestDelayString());
        assertEquals("120ms", new ServerAffiliationInfo(120).getTestDelayString());
        // The text lists ip, port and country only, so the fourth constructor argument ("Japan 1")
        // never appears in it.
        assertEquals("CountryIPAddressBean(ip=1.2.3.4, port=443, country=Japan)",
                new CountryIPAddressBean("1.2.3.4", 443, "Japan", "Japan 1").toString());
    }
}
