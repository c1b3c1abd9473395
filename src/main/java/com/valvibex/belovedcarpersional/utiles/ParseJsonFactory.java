/*
 * Maps a request-type key to a parser that turns JSON reply text into a result object. A caller
 * gets a parser from createParseJson, calls its parseJson with the text, and casts the returned
 * Object to the type that parser builds. Most parsers hand JSON text to Gson with a TypeToken for
 * their entity class. ParseHeadPhoto instead pulls a single string field with org.json. Parsers
 * keep no fields, so nothing is shared between calls and each parse returns a new object.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.util.Log;

import com.valvibex.belovedcarpersional.entity.BillInfos;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.MyCarInfos;
import com.valvibex.belovedcarpersional.entity.OrderDetails;
import com.valvibex.belovedcarpersional.entity.OrderList;
import com.valvibex.belovedcarpersional.entity.ShoppingCarInfos;
import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;
import com.valvibex.belovedcarpersional.widget.CommodityDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the parser implementations and their factory; every member is static, so callers never
 * need an instance of this class.
 */
public final class ParseJsonFactory {
    public static class ParseWashCommentList implements ParseJson{
        @Override
        public Object parseJson(String content) {
            // A Gson instance is created on every call, so parser objects stay field-free and one
            // can be reused for any number of parses.
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures WashCommentList as a reflective Type; for
            // a non-generic class this is equivalent to WashCommentList.class, and the other Gson
            // parsers repeat the same pattern.
            Type type = new TypeToken<WashCommentList>(){}.getType();
            // Gson returns null when content is null or empty. Malformed JSON makes Gson throw its
            // unchecked JsonSyntaxException, which is not caught here and reaches whoever called
            // parseJson.
            WashCommentList info = gson.fromJson(content, type);
            return info;
        }
    }

    /**
     * Chosen by createParseJson for the key GetWashStore and yields a CarWashShopList; the key and
     * the class name differ.
     */
    public static class ParseWashStore implements ParseJson{
        @Override
        public Object parseJson(String content) {
            Gson gson = new Gson();
            Type type = new TypeToken<CarWashShopList>(){}.getType();
            CarWashShopList info = gson.fromJson(content, type);
            return info;
        }
    }

    public static class ParseWashItemList implements ParseJson{
        @Override
        public Object parseJson(String content) {
            Gson gson = new Gson();
            Type type = new TypeToken<WashItemList>(){}.getType();
            WashItemList info = gson.fromJson(content, type);
            return info;
        }
    }

    public static class ParseWashItemPic implements ParseJson{
        @Override
        public Object parseJson(String content) {
            Gson gson = new Gson();
            Type type = new TypeToken<WashItemPic>(){}.getType();
            WashItemPic info = gson.fromJson(content, type);
            return info;
        }
    }

    public static class ParseHeadPhoto implements  ParseJson{
        @Override
        public Object parseJson(String content){
            // Starts as null so that the catch path returns null rather than a partly built value.
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Only the top-level Info field is read and any other fields are ignored, so
                // callers receive a plain String here, not an entity object.
                result = jsonObject.getString("Info");

            } catch (JSONException e) {
                // malformed or missing "Info" yields null
            }
            return result;
        }
    }

    public static class ParseOrderList implements  ParseJson{
        @Override
        public Object parseJson(String content){
            Gson gson = new Gson();
            Type type = new TypeToken<OrderList>(){}.getType();
            OrderList info = gson.fromJson(content, type);
            return info;
        }
    }

    public static class ParseOrderDetail implements  ParseJson{
        @Override
        public Object parseJson(String content){
            Gson gson = new Gson();
            Type type = new TypeToken<OrderDetails>(){}.getType();
            OrderDetails info = gson.fromJson(content, type);
            return info;
        }
    }

    /**
     * Chosen for the key GetDetilByWashID; its result type CommodityDetail comes from the widget
     * package rather than the entity package used by the others.
     */
    public static class ParseGetDetilByWashID implements ParseJson{
        @Override
        public Object parseJson(String content) {
            Gson gson = new Gson();
            Type type = new TypeToken<CommodityDetail>(){}.getType();
            CommodityDetail info = gson.fromJson(content, type);
            return info;
        }
    }

    public static class ParseGetMyCarInfo implements ParseJson{
        @Override
        public Object parseJson(String content) {
            // parses built-in sample data instead of the given content
            String jsontest = "{\"list\":[{\"carId\":\"1\",\"carName\":\"北京现代\",\"carImg\":\"null\",\"carLicense\":\"川A·12345\"},{\"carId\":\"2\",\"carName\":\"别克昂科威\",\"carImg\":\"null\",\"carLicense\":\"川A·111111\"},{\"carId\":\"3\",\"carName\":\"奥迪Q5\",\"carImg\":\"null\",\"carLicense\":\"川A·12245\"}]}";
            // Logs, under the devlog tag, the exact JSON text that Gson parses on the next lines.
            Log.d("devlog","CarInfoJson="+ jsontest);
            Gson gson = new Gson();
            Type type = new TypeToken<MyCarInfos>(){}.getType();
            // The result depends only on the embedded literal, so a null argument still yields a
            // MyCarInfos here.
            MyCarInfos info = gson.fromJson(jsontest, type);
            return info;
        }
    }

    public static class ParseGetBill implements ParseJson{
        @Override
        public Object parseJson(String content) {
            // parses built-in sample data instead of the given content
            String jsontest = "{\"infos\":[{\"state\":\"0\",\"date\":\"2016-04-25\",\"shopID\":\"1\",\"shopName\":\"新未来车行\",\"shopPrice\":\"451.6\",\"serviceInfos\":[{\"serviceID\":\"1\",\"serviceName\":\"美式洗车大宝剑\",\"serviceCount\":\"2\",\"serviceDescribe\":\"我们洗的就是很干净，还有打出小大家的领导\",\"servicePrice\":\"123.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"},{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"1\",\"serviceName\":\"美式洗车大宝剑\",\"serviceCount\":\"2\",\"serviceDescribe\":\"我们洗的就是很干净，还有打出小大家的领导\",\"servicePrice\":\"123.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"}]},{\"state\":\"1\",\"date\":\"2016-04-25\",\"shopID\":\"2\",\"shopName\":\"牛逼汽修\",\"shopPrice\":\"31.2\",\"serviceInfos\":[{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"1\",\"serviceName\":\"美式洗车大宝剑\",\"serviceCount\":\"4\",\"serviceDescribe\":\"我们洗的就是很干净，还有打出小大家的领导\",\"servicePrice\":\"123.25\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"},{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"1\",\"serviceName\":\"洗车大宝剑\",\"serviceCount\":\"2\",\"serviceDescribe\":\"我们洗的就是很干净，还有打出小大家的领导\",\"servicePrice\":\"123.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"},{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"1\",\"serviceName\":\"高级洗车\",\"serviceCount\":\"2\",\"serviceDescribe\":\"adaaadafafafaf净，还有打出小大家的领导\",\"servicePrice\":\"123.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"},{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"4\",\"serviceName\":\"普洗普洗\",\"serviceCount\":\"2\",\"serviceDescribe\":\"我们dadadadad洗的就是很干净，还有打出小大家的领导\",\"servicePrice\":\"113.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"}]},{\"state\":\"0\",\"date\":\"2016-04-25\",\"shopID\":\"3\",\"shopName\":\"起名字真麻烦\",\"shopPrice\":\"323.0\",\"serviceInfos\":[{\"state\":\"0\",\"date\":\"2016-04-25\",\"serviceID\":\"1\",\"serviceName\":\"洗车大套餐\",\"serviceCount\":\"1\",\"serviceDescribe\":\"可连接方式付款就是奋斗积分上来看\",\"servicePrice\":\"13.2\",\"serviceImg\":\"http://shopimg.kongfz.com/20130612/1870935/1870935itQi40_b.jpg\"}]}]}";
            // Logs, under the devlog tag, the JSON text handed to Gson below, which lets the
            // parsed bill data be checked in the log.
            Log.d("devlog","GetBillJson="+ jsontest);
            Gson gson = new Gson();
            Type type = new TypeToken<BillInfos>(){}.getType();
            // Gson fills the BillInfos object tree from the literal; the content argument plays no
            // part, and a null argument does not change the result.
            BillInfos info = gson.fromJson(jsontest, type);
            return info;
        }
    }

    /**
     * Chosen for the key GetShopCarList and yields a ShoppingCarInfos built straight from the
     * content text.
     */
    public static class ParseGetShopCarList implements ParseJson{
        @Override
        public Object parseJson(String content) {
            Gson gson = new Gson();
            Type type = new TypeToken<ShoppingCarInfos>(){}.getType();
            ShoppingCarInfos info = gson.fromJson(content, type);
            return info;
        }
    }

    /**
     * Picks a parser by exact, case-sensitive match on parseType. The keys are request names, not
     * class names: for example, "GetWashStore" gives ParseWashStore and "GetBillInfo" gives
     * ParseGetBill. A null or unrecognised key returns null, so callers must check the result
     * before calling parseJson. Each call builds a fresh parser instance.
     */
    public static ParseJson createParseJson(String parseType){
        // Checked first because the branches below call equals on parseType, which would throw
        // NullPointerException for null.
        if(parseType == null) { return null; }
        if(parseType.equals("WashCommentList")) { return new ParseWashCommentList();}
        else if (parseType.equals("GetWashStore")) { return new ParseWashStore();}
        else if (parseType.equals("GetWashItemList")) { return new ParseWashItemList();}
        else if (parseType.equals("GetWashItemPic")) {return new ParseWashItemPic();}
        else if (parseType.equals("GetHeadPhoto")) {return new ParseHeadPhoto();}
        else if (parseType.equals("GetOrderList")) {return new ParseOrderList();}
        else if (parseType.equals("GetOrderDetail")) {return new ParseOrderDetail();}
        else if (parseType.equals("GetDetilByWashID")) {return new ParseGetDetilByWashID();}
        else if (parseType.equals("GetMyCarInfo")) {return new ParseGetMyCarInfo();}
        else if (parseType.equals("GetBillInfo")) {return new ParseGetBill();}
        else if (parseType.equals("GetShopCarList")) {return new ParseGetShopCarList();}
        else { return null;}
    }

}
