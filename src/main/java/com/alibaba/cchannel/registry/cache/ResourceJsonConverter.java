/*
 * Converts resource metadata between org.json form and Resource objects. It handles both a single
 * resource sent as UTF-8 bytes and the whole cache stored as a JSON array. parseResource picks
 * HsfResource or HttpResource from the resourceType key, fills the type-specific fields, then
 * fills the shared ones; resourceToJson writes the same keys back out. org.json errors are
 * rethrown as IllegalStateException, except in parseResourceOrNull, which turns failures after the
 * outer object is read into a null result.
 */
package com.alibaba.cchannel.registry.cache;

import com.alibaba.cchannel.registry.enums.Type;
import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.HsfResource;
import com.alibaba.cchannel.registry.metainfo.HttpMethod;
import com.alibaba.cchannel.registry.metainfo.HttpResource;
import com.alibaba.cchannel.registry.metainfo.HttpTarget;
import com.alibaba.cchannel.registry.metainfo.Param;
import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.cchannel.registry.metainfo.ResourceType;
import com.alibaba.cloud.channel.data.schema.ListSchema;
import com.alibaba.cloud.channel.data.schema.MapSchema;
import com.alibaba.cloud.channel.data.schema.PrimitiveSchema;
import com.alibaba.cloud.channel.data.schema.Schema;
import com.alibaba.cloud.channel.data.schema.SetSchema;
import com.alibaba.cloud.channel.data.schema.StructSchema;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TStruct;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResourceJsonConverter {

    private final static Charset UTF8 = Charset.forName("utf-8");

    /**
     * Decodes the bytes as UTF-8 and parses one JSON object; gives null when the text is a JSON
     * object but not a usable resource.
     */
    public static Resource fromBytes(byte[] resourceBytes) {
        return parseResourceOrNull(new String(resourceBytes, UTF8));
    }

    /**
     * Entries follow the map's iteration order. Only the values are written, since each object
     * carries its own resourceId.
     */
    public static String toJson(Map<Integer, Resource> resources) {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<Integer, Resource> entry : resources.entrySet()) {
            jsonArray.put(resourceToJson(entry.getValue()));
        }
        return jsonArray.toString();
    }

    /**
     * Each array element must be a JSON object; only JSONException is wrapped, so a non-object
     * element surfaces as ClassCastException. A later element with the same resourceId overwrites
     * an earlier one.
     */
    public static Map<Integer, Resource> parseResources(String json) {
        Map<Integer, Resource> results = new HashMap<Integer, Resource>();
        try {

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Resource resource = parseResource((JSONObject) jsonArray.get(i));
                results.put(resource.getResourceId(), resource);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
        return results;
    }

    private static Resource parseResource(JSONObject jsonObject) {
        try {

            Resource resource = null;
            //必有字段
            final ResourceType resourceType = ResourceType.valueOf(jsonObject.getString("resourceType"));
            // resourceType is required, and an unknown name makes valueOf throw
            // IllegalArgumentException, which is not caught in this method.
            switch (resourceType) {
                case HSF:
                    HsfResource hsfResource = new HsfResource();
                    hsfResource.setInterfaceName(jsonObject.getString("interfaceName"));
                    hsfResource.setMethodName(jsonObject.getString("methodName"));
                    hsfResource.setResourceType(resourceType);
                    // isByte is optional for HSF but required for HTTP, where getBoolean throws
                    // JSONException if the key is missing; isSecure is required for HSF.
                    if (jsonObject.has("isByte")) {
                        hsfResource.setByte(jsonObject.getBoolean("isByte"));
                    }
                    hsfResource.setSecure(jsonObject.getBoolean("isSecure"));
                    resource = hsfResource;
                    break;
                case HTTP:
                    HttpResource httpResource = new HttpResource();
                    httpResource.setHttpMethod(HttpMethod.valueOf(jsonObject.getString("httpMethod")));
                    // httpTarget is optional and stays unset when absent, while httpMethod and url
                    // are required.
                    if (jsonObject.has("httpTarget")) {
                        httpResource.setHttpTarget(HttpTarget.valueOf(jsonObject.getString("httpTarget")));
                    }
                    httpResource.setByte(jsonObject.getBoolean("isByte"));
                    httpResource.setUrl(jsonObject.getString("url"));
                    resource = httpResource;
                    break;

                default:
                    throw new IllegalStateException("convert resource error");
            }
            // The resource is only completed when a domain key is present. resourceId,
            // resourceName, version, created, retry, rps, timeout and tps are then all required,
            // and any missing one throws.
            if (jsonObject.has("domain")) {
                resource.setDomain(Domain.fromName(jsonObject.getString("domain")));

                resource.setResourceId(jsonObject.getInt("resourceId"));
                resource.setResourceName(jsonObject.getString("resourceName"));
                resource.setVersion(jsonObject.getString("version"));

                if (jsonObject.has("ip")) {
                    resource.setIp(jsonObject.getString("ip"));
                }
                if (jsonObject.has("port")) {
                    resource.setPort(jsonObject.getInt("port"));
                }
                resource.setCreated(jsonObject.getLong("created"));

                if (jsonObject.has("params")) {
                    resource.setParams(parseParams(jsonObject.getJSONArray("params")));
                }
                // returnType names a Type constant: "LIST" gives a list schema with STRING
                // elements, and "STRUCT" gives a struct schema around an empty TStruct. A Type
                // with no case here leaves schema null, and the resource then gets no return
                // schema.
                if (jsonObject.has("returnType")) {
                    Schema schema = null;

                    final Type type = Type.valueOf(jsonObject.getString("returnType"));
                    switch (type) {
                        case BOOL:
                            schema = PrimitiveSchema.BOOL;
                            break;
                        case BYTE:
                            schema = PrimitiveSchema.BYTE;
                            break;

                        case CHAR:
                            schema = PrimitiveSchema.CHAR;
                            break;
                        case DOUBLE:
                            schema = PrimitiveSchema.DOUBLE;
                            break;

                        case SHORT:
                            schema = PrimitiveSchema.I16;
                            break;

                        case LONG:
                            schema = PrimitiveSchema.I64;
                            break;

                        case STRING:
                            schema = PrimitiveSchema.STRING;
                            break;
                        case LIST:
                            schema = new ListSchema(PrimitiveSchema.STRING);
                            break;

                        case SET:
                            schema = new SetSchema(PrimitiveSchema.STRING);
                            break;

                        case MAP:
                            schema = new MapSchema(PrimitiveSchema.STRING, PrimitiveSchema.STRING);
                            break;
                        case STRUCT:
                            TStruct tStruct = new TStruct();
                            schema = new StructSchema(tStruct);
                            break;
                    }
                    if (schema != null) {
                        resource.setReturnSchema(schema);
                    }
                }
                if (jsonObject.has("paramSchemas")) {
                    //不支持先
                }
                // Set again here because the HTTP branch never set it; for HSF this repeats the
                // same value.
                resource.setResourceType(resourceType);
                resource.setRetry(jsonObject.getInt("retry"));
                resource.setRps(jsonObject.getInt("rps"));
                resource.setTimeout(jsonObject.getLong("timeout"));
                resource.setTps(jsonObject.getInt("tps"));
                // needLogin stays null rather than false when the key is absent, so resourceToJson
                // leaves it out again.
                resource.setNeedLogin(jsonObject.has("needLogin") ? jsonObject.getBoolean("needLogin") : null);
            } else {
                // without a domain no resource is returned
                resource = null;
            }

            return resource;
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }

    }


    /**
     * Writes each Param as an object with name and type keys. parseParams reads them back and
     * leaves a field unset when its key is missing.
     */
    private static JSONArray paramsToJson(List<Param> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Param param : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", param.getName());
                jsonObject.put("type", param.getType());
                jsonArray.put(jsonObject);
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return jsonArray;
    }

    private static List<Param> parseParams(JSONArray jsonArray) {
        List<Param> list = new ArrayList<Param>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Param param = new Param();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject.has("name")) {
                    param.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("type")) {
                    param.setType(jsonObject.getString("type"));
                }
                list.add(param);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return list;
    }

    /**
     * Writes the type-specific keys first, then the shared ones. Key names must match those
     * parseResource reads, or a saved cache cannot be loaded again.
     */
    private static JSONObject resourceToJson(Resource resource) {
        try {
            JSONObject jsonObject = new JSONObject();

            //resource info
            ResourceType resourceType = resource.getResourceType();
            // Any type other than HSF and HTTP is refused, as in the parser. The casts rely on the
            // object's class agreeing with its resourceType.
            switch (resourceType) {
                case HSF:
                    HsfResource hsfResource = (HsfResource) resource;
                    jsonObject.put("interfaceName", hsfResource.getInterfaceName());
                    jsonObject.put("methodName", hsfResource.getMethodName());
                    jsonObject.put("isSecure", hsfResource.isSecure());
                    jsonObject.put("isByte", hsfResource.isByte());
                    break;
                case HTTP:

                    HttpResource httpResource = (HttpResource) resource;
                    jsonObject.put("httpMethod", httpResource.getHttpMethod());
                    jsonObject.put("httpTarget", httpResource.getHttpTarget());
                    jsonObject.put("isByte", httpResource.isByte());
                    jsonObject.put("url", httpResource.getUrl());
                    break;

                default:
                    throw new IllegalStateException("can't convert resourceType");
            }
            //base info
            jsonObject.put("domain", resource.getDomain());
            jsonObject.put("resourceId", resource.getResourceId());
            jsonObject.put("resourceName", resource.getResourceName());
            jsonObject.put("resourceType", resource.getResourceType());
            jsonObject.put("version", resource.getVersion());

            jsonObject.put("created", resource.getCreated());
            jsonObject.put("ip", resource.getIp());
            jsonObject.put("port", resource.getPort());

            if (resource.getParams() != null) {
                jsonObject.put("params", paramsToJson(resource.getParams()));
            }

            jsonObject.put("timeout", resource.getTimeout());
            jsonObject.put("retry", resource.getRetry());
            jsonObject.put("rps", resource.getRps());
            jsonObject.put("tps", resource.getTps());
            // Written only when set, so an unset flag is absent in the JSON and parses back to
            // null.
            if (resource.getNeedLogin() != null) {
                jsonObject.put("needLogin", resource.getNeedLogin());
            }
            return jsonObject;
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
    }

    /**
     * Text that is not a JSON object throws IllegalStateException. Any exception while building
     * the resource, such as an unknown enum name, is swallowed and gives null, and a missing
     * domain also gives null.
     */
    private static Resource parseResourceOrNull(String json) {
        JSONObject jsonObject;
        Resource resource = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
        try {
            resource = parseResource(jsonObject);
        } catch (Exception e) {
            // an unparsable resource yields null
        }
        return resource;
    }
}
