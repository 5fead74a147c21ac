/*
 * Holds fastjson settings with these defaults: the UTF-8 charset, the library's global parser and
 * serializer configurations, the BrowserSecure serializer feature, no serialize filters or parser
 * features, and an enabled flag that starts true.
 */
package config;

import com.alibaba.fastjson.serializer.SerializeConfig;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;

import com.alibaba.fastjson.util.IOUtils;

import java.nio.charset.Charset;

public class JsonConfig {
    private Charset charset = IOUtils.UTF8;

    /**
     * Uses the process-wide parser instance rather than a new one, so changes made to it also
     * affect other fastjson parsing that uses the global instance.
     */
    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();

    private SerializeConfig serializeConfig = SerializeConfig.getGlobalInstance();

    private SerializerFeature[] serializerFeatures = new SerializerFeature[]{SerializerFeature.BrowserSecure};

    private SerializeFilter[] serializeFilters = new SerializeFilter[0];

    private Feature[] parserFeatures = new Feature[0];

    private boolean enabled = true;
}
