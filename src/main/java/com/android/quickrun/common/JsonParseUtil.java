/*
 * Turns server JSON replies into model beans. Each method parses the whole text as a JSON object,
 * reads its "detail" member (an object, or an array for bank cards) and copies named fields into
 * new beans with getString, which turns numbers into text and a JSON null into "null". Any
 * JSONException, such as a missing key, is printed and swallowed. The caller then gets a list or
 * bean holding whatever was filled in before the failure.
 */
package com.android.quickrun.common;

import android.text.TextUtils;

import com.android.quickrun.model.CarList;
import com.android.quickrun.model.DriverConmmentBean;
import com.android.quickrun.model.DriverDetailBean;
import com.android.quickrun.model.GetAddress;
import com.android.quickrun.model.MyCardBean;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
    // 解析Json，获取订单列表
    public List<OrderListBean> getOrderListBean(String jsonData) {
        // The list is created up front so a parse error still returns it, holding the orders read
        // before the bad entry; an error before the loop gives an empty list.
        List<OrderListBean> orderBeanList = new ArrayList<OrderListBean>();
        JSONObject jsonfile = null;
        JSONArray jsonarray = null;
        try {
            jsonfile = new JSONObject(jsonData);
            // Orders sit under detail.orderList, and entries are added in array order.
            jsonarray = jsonfile.getJSONObject("detail").getJSONArray("orderList");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                OrderListBean orderlistbean = new OrderListBean();
                orderlistbean.setAvoidCharges(jsonobject2
                        .getString("avoidCharges"));
                orderlistbean.setOrderId(jsonobject2.getString("orderId"));
                orderlistbean.setStartAddress(jsonobject2.getString("startAddress"));
                orderlistbean.setEndAddress(jsonobject2.getString("endAddress"));
                orderlistbean.setCarModels(jsonobject2.getString("carModels"));
                orderlistbean.setRemark(jsonobject2.getString("remark"));
                orderlistbean.setDriverId(jsonobject2.getString("driverId"));
                orderlistbean.setPlateNum(jsonobject2.getString("plateNum"));
                orderlistbean.setCarImg(jsonobject2.getString("carImg"));
                orderlistbean
                        .setCreateTime(jsonobject2.getString("createTime"));
                orderlistbean.setConsigneetel(jsonobject2
                        .getString("consigneetel"));
                // Server key names differ from setter names here: sendType feeds setIsSend and
                // withCarTel feeds setPhone.
                orderlistbean.setIsSend(jsonobject2.getString("sendType"));
                orderlistbean.setVoiceName(jsonobject2
                        .getString("voiceName"));
                orderlistbean.setPhone(jsonobject2.getString("withCarTel"));
                orderlistbean.setPrice(jsonobject2.getString("price"));
                orderlistbean.setCarLength(jsonobject2.getString("carLength"));
                orderBeanList.add(orderlistbean);
            }

        } catch (JSONException e) {
            // Only printed, so a caller cannot tell a failed parse from an empty order list.
            e.printStackTrace();
        }
        return orderBeanList;
    }

    /**
     * 解析Json获取司机详情
     */
    public DriverDetailBean getDriverInfo(String jsonData) {
        JSONObject jsonfile = null;
        JSONObject driverAssess = null;
        // The bean is created before the try, so on error it comes back partly filled rather than
        // null.
        DriverDetailBean driverdetailbean = new DriverDetailBean();
        List<DriverConmmentBean> drivercommectlist = new ArrayList<DriverConmmentBean>();
        try {
            jsonfile = new JSONObject(jsonData);
            // Driver fields sit under detail.driverAssess: the header fields first, then the
            // assess array of comments.
            driverAssess = jsonfile.getJSONObject("detail").getJSONObject("driverAssess");
            driverdetailbean.setDriverImg(driverAssess.getString("driverImg"));
            driverdetailbean.setPlateNum(driverAssess.getString("plateNum"));
            driverdetailbean.setSerCount(driverAssess.getString("serCount"));
            driverdetailbean.setUserName(driverAssess.getString("userName"));
            // A missing key in any comment entry skips setList below, so the bean gets no comment
            // list from this call.
            JSONArray assess = driverAssess.getJSONArray("assess");
            for (int i = 0; i < assess.length(); i++) {
                JSONObject jsonobject2 = assess.getJSONObject(i);
                DriverConmmentBean driverconmmentbean = new DriverConmmentBean();
                driverconmmentbean.setRemark(jsonobject2.getString("remark"));
                driverconmmentbean.setMark(jsonobject2.getString("mark"));
                driverconmmentbean.setSatisfaction(jsonobject2
                        .getString("satisfaction"));
                driverconmmentbean.setPhonenum(jsonobject2.getString("phone"));
                drivercommectlist.add(driverconmmentbean);
            }
            driverdetailbean.setList(drivercommectlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return driverdetailbean;

    }
    public PersonInfo getInfo(String jsonData) {
        JSONObject jsonfile = null;
        JSONObject detail = null;
        PersonInfo personInfo = new PersonInfo();
        try {
            jsonfile = new JSONObject(jsonData);
            // Profile fields sit directly in detail and are set in this order, so an error on one
            // key leaves it and every later field unset.
            detail = jsonfile.getJSONObject("detail");
            personInfo.setUsername(detail.getString("userName"));
            personInfo.setBusinessLicenseImg(detail.getString("businessLicenseImg"));
            personInfo.setCustImg(detail.getString("custImg"));
            personInfo.setQq(detail.getString("qq"));
            personInfo.setPhone(detail.getString("phone"));
            personInfo.setCustomerName(detail.getString("customerName"));
            personInfo.setCardNum(detail.getString("cardNum"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return personInfo;

    }
    /**
     * 获取地址列表
     */
    public List<GetAddress> getAddress(String jsonData) {
        JSONObject jsonfile = null;
        JSONArray jsonarray = null;
        List<GetAddress> getaddresslist = new ArrayList<GetAddress>();
        try {
            jsonfile = new JSONObject(jsonData);
            // The array key is spelled adressList, as the reply must spell it; any other spelling
            // here makes every call return an empty list.
            jsonarray = jsonfile.getJSONObject("detail").getJSONArray(
                    "adressList");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                GetAddress getaddress = new GetAddress();
                // JSON keys address and id map to addressName and addressId.
                getaddress.setAddressName(jsonobject2.getString("address"));
                getaddress.setConsigneeTel(jsonobject2.getString("consigneeTel"));
                getaddress.setConsignee(jsonobject2.getString("consignee"));
                getaddress.setAddressId(jsonobject2.getString("id"));
                getaddresslist.add(getaddress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getaddresslist;
    }

    /**
     * 获取车辆列表
     */
    public List<CarList> getCarList(String jsonData) {
        JSONObject jsonfile = null;
        JSONArray jsonarray = null;
        List<CarList> getcarlist = new ArrayList<CarList>();
        try {
            jsonfile = new JSONObject(jsonData);
            // Cars sit under detail.carList, and each element wraps one car.
            jsonarray = jsonfile.getJSONObject("detail").getJSONArray("carList");
            for (int i = 0; i < jsonarray.length(); i++) {
                CarList carlist = new CarList();
                JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                // Each element carries its car as a text field holding nested JSON, parsed
                // separately below; getString also returns the text of an embedded object, so
                // either form parses.
                String car=jsonobject2.getString("car");
                // An empty car or the literal text "null" (what getString gives for JSON null)
                // drops the element, so the list can be shorter than the array; e.g. three
                // elements with one null car give two cars.
                if(TextUtils.isEmpty(car)||car.equals("null")){

                }else {
                    // Throws JSONException if the text is not a JSON object, which ends the whole
                    // loop through the catch below; cars already added are kept.
                    JSONObject jsonCar = new JSONObject(car);
                    if (jsonCar != null) {

                        carlist.setCarImg(jsonCar.getString("carImg"));
                        carlist.setAssessTimes(jsonCar.getString("assessTimes"));
                        carlist.setDistance(jsonCar.getString("distance"));
                        carlist.setDriverId(jsonCar.getString("driverId"));
                        carlist.setDriverName(jsonCar.getString("driverName"));
                        carlist.setPlateNum(jsonCar.getString("plateNum"));
                        carlist.setWithCarTel(jsonCar.getString("withCarTel"));
                        // Position comes from the outer element, not the nested car object.
                        carlist.setLatitude(jsonobject2.getString("latitude"));
                        carlist.setLongitude(jsonobject2.getString("longitude"));
                        carlist.setModels(jsonCar.getString("models"));
                        carlist.setState(jsonCar.getString("status"));
                        // A car is added only once every field has been read, so a failing key
                        // never leaves a half-filled car in the list.
                        getcarlist.add(carlist);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getcarlist;
    }
    /**
     * 获取车辆列表
     */
    public List<CarList> getFamlilyCarList(String jsonData) {
        JSONObject jsonfile = null;
        JSONArray jsonarray = null;
        List<CarList> getcarlist = new ArrayList<CarList>();
        try {
            jsonfile = new JSONObject(jsonData);
            // Same fields as getCarList, but each element is the car itself with no nested car
            // text and no skipping, so every element becomes one entry.
            jsonarray = jsonfile.getJSONObject("detail").getJSONArray("carList");
            // An empty array skips the loop and returns an empty list.
            if(jsonarray!=null&&jsonarray.length()>0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                    CarList carlist = new CarList();
                    carlist.setCarImg(jsonobject2.getString("carImg"));
                    carlist.setAssessTimes(jsonobject2.getString("assessTimes"));
                    carlist.setDistance(jsonobject2.getString("distance"));
                    carlist.setDriverId(jsonobject2.getString("driverId"));
                    carlist.setDriverName(jsonobject2.getString("driverName"));
                    carlist.setPlateNum(jsonobject2.getString("plateNum"));
                    carlist.setWithCarTel(jsonobject2.getString("withCarTel"));
                    carlist.setLatitude(jsonobject2.getString("latitude"));
                    carlist.setLongitude(jsonobject2.getString("longitude"));
                    carlist.setModels(jsonobject2.getString("models"));
                    carlist.setState(jsonobject2.getString("status"));
                    getcarlist.add(carlist);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getcarlist;
    }
    public List<MyCardBean> queryBankList(String jsonData) {
        JSONArray jsonarray = null;
        // Cards already filled stay on error: a bad entry stops the loop and returns the cards
        // before it.
        List<MyCardBean> cardList = new ArrayList<>();
        try {
            JSONObject jsonfile = new JSONObject(jsonData);
            // Here detail is itself the array of cards, not an object wrapping one.
            jsonarray = jsonfile.getJSONArray("detail");
            if(jsonarray!=null&&jsonarray.length()>0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    MyCardBean myCardBean = new MyCardBean();
                    JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                    // JSON key to setter: bankname to userName, bankcity to cardCity, bank to
                    // cardBank, banknum to cardNumer.
                    myCardBean.setUserName(jsonobject2.getString("bankname"));
                    myCardBean.setCardCity(jsonobject2.getString("bankcity"));
                    myCardBean.setCardBank(jsonobject2.getString("bank"));
                    myCardBean.setCardNumer(jsonobject2.getString("banknum"));
                    myCardBean.setId(jsonobject2.getString("id"));
                    cardList.add(myCardBean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardList;
    }
}
