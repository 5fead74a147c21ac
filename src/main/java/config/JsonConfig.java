package config;

import jsonsupport.SerializeConfigHolder;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import jsoncore.ParserConfigHolder;
import jsoncore.SerializeFilter;

import jsonutil.CharsetHolder;

import java.nio.charset.Charset;

public class JsonConfig {
    private Charset charset = CharsetHolder.UTF8;

    private ParserConfigHolder parserConfig = ParserConfigHolder.getInstance();

    private SerializeConfigHolder serializeConfig = SerializeConfigHolder.getInstance();

    /**
     * Serialization starts with BrowserSecure only, filters and parser features start empty, and
     * the config starts enabled and UTF-8.
     */
    private SerializerFeature[] serializerFeatures = new SerializerFeature[]{SerializerFeature.BrowserSecure};

    private SerializeFilter[] serializeFilters = new SerializeFilter[0];

    private Feature[] parserFeatures = new Feature[0];

    private boolean enabled = true;
}
