/*
 * Fetches bus travel options between a start point and a destination from two remote services and
 * turns the replies into BusRoute, BusRouteDetail, BusStation and Solution objects.
 * getNearByBusRoutes sends the coordinates, scaled by a million, as a GET query and maps the JSON
 * "result" array through parseBusRouteJSON and parseBusRouteDetailJSON. getNearBySolution converts
 * both points to GridData with G2C, posts them with the search ranges and mode, and walks the XML
 * reply. It hands each T1, T2 or DIRECT element to parseSolutionGeneric, which gathers the child
 * values by name and converts the returned grid positions back to latitude and longitude.
 * parseSolution and parseDirectSolution read the same kinds of element by fixed child order
 * instead.
 */
package com.miletor.android.transportmap.data;

import android.util.Log;

import com.miletor.android.transportmap.config.BusMapConfigManager;
import com.miletor.android.transportmap.entity.BusRoute;
import com.miletor.android.transportmap.entity.BusRouteDetail;
import com.miletor.android.transportmap.entity.BusStation;
import com.miletor.android.transportmap.entity.Solution;
import com.miletor.common.RestClient;
import com.miletor.common.ValuePair;
import com.miletor.common.XmlParserUtils;

import g2c.G2C;
import g2c.GeoData;
import g2c.GridData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static and no field is written after class loading, so callers use the class
 * directly without creating an instance.
 */
public class BusInfoDataManager {

    /**
     * Base address for the JSON endpoint used by getNearByBusRoutes; the endpoint file name and
     * query are appended straight after it, so it must keep its trailing slash.
     */
    private static final String WEB_BASE_URL = "http://transit-data.example/mbus/";

    /**
     * Nine optional digits with no fraction part and no grouping separators, so scaled coordinates
     * go out as plain whole numbers. DecimalFormat rounds half-even and still writes integer
     * digits beyond nine. For example 22.3193 × 1e6 gives 22319300, written as 22319300.
     */
    private static DecimalFormat df = new DecimalFormat("#########");
    /**
     * Info-level logging tagged with this class's fully qualified name; parseDirectSolution uses
     * it to trace each value it reads.
     */
    private static void log(String string){
        Log.i(BusInfoDataManager.class.getName(), string);
    }
    /********************************
     * Get near by bus routes to the destination
     *
     * @param lat
     * @param lng
     * @param targetLat
     * @param targetLng
     ********************************/
    public static List<BusRoute> getNearByBusRoutes(double lat, double lng, double targetLat, double targetLng) throws Exception {

    	// Each coordinate is multiplied by 1e6 and written as a whole number, so lat 22.3 goes out
    	// as 22300000. The distance parameter is the integer preferred search range from
    	// BusMapConfigManager.
    	StringBuilder url = new StringBuilder(WEB_BASE_URL). append("GetNearByBusRoutesToDest.php")
    	        .append("?lat=").append(df.format(lat * 1e6))
        	.append("&lng=").append(df.format(lng * 1e6))
        	.append("&tlat=").append(df.format(targetLat * 1e6))
        	.append("&tlng=").append(df.format(targetLng * 1e6))
        	.append("&distance=").append(BusMapConfigManager.getPreferencedBusSearchRange());

		///////////////////////
		// Connect to Server
		///////////////////////
    	RestClient restClient = new RestClient();
    	// A failure anywhere in this block is logged and turns the whole call into a null return,
    	// never a partial list. That includes a network error, a reply without a "result" array,
    	// or any one route that fails to parse.
    	try {

    	    Log.i("URL", url.toString());

    		// The reply must be a JSON object whose "result" member is an array; getJSONArray
    		// throws JSONException otherwise, and the catch below handles it.
    		JSONObject resultJSON = restClient.getRemoteJSON(url.toString());
    	    JSONArray jBusRoutes = resultJSON.getJSONArray("result");

    		List<BusRoute> busRoutes = new ArrayList<BusRoute>();
    		// Routes keep the order of the server's array, and an empty array gives an empty list
    		// rather than null.
    		for (int i = 0; i < jBusRoutes.length(); i++) {
    			JSONObject jBusRoute = jBusRoutes.getJSONObject(i);
    			BusRoute busRoute = parseBusRouteJSON(jBusRoute);

    			busRoutes.add(busRoute);
    		}
    		Log.i("BUSINFO", "Size" + busRoutes.size());
    		return busRoutes;
    	} catch (Exception e) {
    		Log.e("BUSINFO", e.getMessage(), e);
    	}
		// Reached only after the catch above, since the try block returns on success; callers must
		// treat null as the failure signal.
		return null;
    }

    /**
     * Maps one element of the "result" array. Every key read here is required, because getInt,
     * getString and getJSONArray throw JSONException when a key is missing or cannot be read as
     * the requested type. That exception fails the whole request in getNearByBusRoutes.
     */
    private static BusRoute parseBusRouteJSON(JSONObject jBusRoute) throws JSONException {
        int busRouteId = jBusRoute.getInt("bus_route_id");
        BusRoute busRoute = new BusRoute(busRouteId);

        // set route name
        String routeName = jBusRoute.getString("route_name");
        busRoute.setAlias(routeName);

        // Both description values are read and thrown away, but the keys must still be present or
        // the route fails to parse.
        jBusRoute.getString("source_desc");
        jBusRoute.getString("destination_desc");

        // The route name serves as both the alias and the T description; no other description
        // field is set here.
        busRoute.setDescriptionT(routeName);

        // The bus type name is taken as given; unlike the XML parsers, no E, T or S variants or
        // company code are filled in.
        String busTypeName = jBusRoute.getString("bus_type_name");
        busRoute.setBusTypeName(busTypeName);

        // set bus detail
        JSONArray jBusRouteDetails = jBusRoute.getJSONArray("bus_route_detail");

        // Stops keep the server's order; each stop's step number comes from its own "step" value,
        // not from its position in the array.
        List<BusRouteDetail> busRouteDetails = new ArrayList<BusRouteDetail>();
        for (int j = 0; j < jBusRouteDetails.length(); j++) {
            JSONObject jBusRouteDetail = jBusRouteDetails.getJSONObject(j);
            BusRouteDetail busRouteDetail = parseBusRouteDetailJSON(jBusRouteDetail);
            busRouteDetails.add(busRouteDetail);
        }

        busRoute.setBusRouteDetails(busRouteDetails);

        return busRoute;
    }

    /**
     * Builds one stop on a route. The station id, name and coordinates and the detail's step all
     * come straight from the JSON element. Latitude and longitude are read as doubles with no
     * scaling, unlike the query parameters, which were multiplied by 1e6.
     */
    private static BusRouteDetail parseBusRouteDetailJSON(JSONObject jBusRouteDetail) throws JSONException {
        BusRouteDetail busRouteDetail = new BusRouteDetail();
        int busStationId = jBusRouteDetail.getInt("bus_station_id");
        BusStation busStation = new BusStation(busStationId);
        String busStationName = jBusRouteDetail.getString("bus_station_name");
        int busStep = jBusRouteDetail.getInt("step");
        busRouteDetail.setStep(busStep);
        busStation.setBusStationName(busStationName);

        double latitude = jBusRouteDetail.getDouble("lat");
        double longitude = jBusRouteDetail.getDouble("lng");
        busStation.setLatitude(latitude);
        busStation.setLongitude(longitude);

        busRouteDetail.setBusStation(busStation);
        return busRouteDetail;
    }

    /**
     * Convenience overload. It uses the preferred bus search range as both the origin and the
     * destination radius, takes the preferred search mode, then delegates to the seven-argument
     * version.
     */
    public static List<Solution> getNearBySolution(double lat, double lng, double targetLat, double targetLng)
            throws Exception {
        int srcRange = BusMapConfigManager.getPreferencedBusSearchRange();
        int targetRange = BusMapConfigManager.getPreferencedBusSearchRange();
        String searchMode = BusMapConfigManager.getPreferencedSearchMode();
        return getNearBySolution(lat, lng, targetLat, targetLng, srcRange, targetRange, searchMode);
    }
    /********************************
     * Get near by solution
     *
     * @param lat
     * @param lng
     * @param targetLat
     * @param targetLng
     * @param srcRange
     * @param targetRange
     * @param searchMode
     ********************************/
    public static List<Solution> getNearBySolution(double lat, double lng, double targetLat, double targetLng, int srcRange,
            int targetRange, String searchMode) throws Exception {

        //Get current location's grid x, y.
        G2C g2c = new G2C();
        Log.i("TransportMap", "lat:" + lat + "; lng:" + lng + "; tlat:" + targetLat + ";tlng:" + targetLng);
        // Both points become GridData, and the request sends their E and N fields as the x and y
        // values.
        GridData targetGD = g2c.GoogleToCentamap(targetLat, targetLng);
        GridData srcGD = g2c.GoogleToCentamap(lat, lng);

        ///////////////////////
        // Connect to Server
        ///////////////////////
        StringBuilder url = new StringBuilder("http://hketransport.gov.hk/server/getRouteSearchResult.aspx");
        // A LinkedHashMap hands the parameters to the POST in the order they are put.
        Map<String, String> valuePairs = new LinkedHashMap<String, String>();
        // Each grid value has 7 added and is then cut to an int; the cast truncates toward zero.
        // The parsers subtract 7 from returned positions before converting back. For example E =
        // 836000.9 is sent as 836007.
        valuePairs.put("xo", String.valueOf((int) (srcGD.E + 7)));
        valuePairs.put("yo", String.valueOf((int) (srcGD.N + 7)));
        valuePairs.put("xd", String.valueOf((int) (targetGD.E + 7)));
        valuePairs.put("yd", String.valueOf((int) (targetGD.N + 7)));
        valuePairs.put("ro", String.valueOf(srcRange));
        valuePairs.put("rd", String.valueOf(targetRange));
        // String.valueOf turns a null mode into the text "null" rather than leaving the parameter
        // out.
        valuePairs.put("mode", String.valueOf(searchMode));

        // Created before the request, so the method returns an empty or partial list, never null,
        // whatever exception happens below.
        List<Solution> solutions = new ArrayList<Solution>();

        try {
            Log.i("URL", url.toString());

            RestClient restClient = new RestClient();

            // The reply is consumed as a pull parser. A failure here, such as a network error, is
            // caught by the outer catch, and an empty list is returned.
            XmlPullParser solutionParser = restClient.getRemoteXmlPullParserByPost(url.toString(), valuePairs);
            try {
                int eventType = solutionParser.getEventType();
                String currentName = solutionParser.getName();
                // Walks every event in the reply. parseSolutionGeneric consumes the children of
                // each matching element, so the walk resumes from wherever that method left the
                // parser, and those children are not seen again here.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        currentName = solutionParser.getName();
                        if (currentName != null) {
                            currentName = currentName.toUpperCase();
                            // Tag names are upper-cased first, so T1, t1, Direct and DIRECT all
                            // match; each matching element is one candidate solution.
                            if (currentName.equals("T1") || currentName.equals("T2") || currentName.equals("DIRECT")) {
                                Solution solution = parseSolutionGeneric(solutionParser);
                                // Solutions with no legs are dropped. parseSolutionGeneric
                                // produces no legs when the element lacks a numeric ROUTE_ID1
                                // entry.
                                if(solution!=null && solution.getBusRoutes().size()>0) {
                                    solutions.add(solution);
                                }
                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        currentName = solutionParser.getName();
                        break;

                    default:
                        break;

                    }

                    // Advancing at the bottom handles each event once and steps past the event
                    // parseSolutionGeneric stopped on.
                    eventType = solutionParser.next();
                }
            } catch (XmlPullParserException ex) {
                // Parser errors become a RuntimeException that the outer catch logs, so solutions
                // collected before the bad event are still returned.
                throw new RuntimeException("Cannot parse XML");

            } catch (IOException ex) {
                throw new RuntimeException("Cannot parse XML");
            }
        } catch (Exception e) {
            Log.e("BUSINFO", e.getMessage(), e);
        }
        return solutions;
    }

    /**
     * Reads one T1, T2 or Direct element by child name rather than position. It collects each
     * child's name and text into a map, then rebuilds every leg from keys carrying the leg number,
     * such as ROUTE_ID1, FR1_X and COMPANY_CODE1. The parser must start on the element's start
     * tag; it ends on the END_TAG that stopped collection, or at the end of the document.
     */
    private static Solution parseSolutionGeneric(XmlPullParser solutionParser){

        // A later child with the same name overwrites an earlier one; a name or text that is empty
        // never enters the map.
        Map<String, String> resultMap = new HashMap<String, String>();
        int eventType = 0;
        String currentName = null;
        // One ValuePair is passed to getTextAndGoNext for every child, and the pair it returns
        // replaces it each time.
        ValuePair valuePair = new ValuePair();
        Solution solution = null;

        try {
            eventType = solutionParser.getEventType();
            currentName = solutionParser.getName();
            // If the parser is not on a matching start tag, nothing is collected and solution
            // stays null.
            if (eventType == XmlPullParser.START_TAG
                    && (StringUtils.equalsIgnoreCase(currentName, "T1")
                        || StringUtils.equalsIgnoreCase(currentName, "T2")
                        || StringUtils.equalsIgnoreCase(currentName, "Direct"))) {

                solution = new Solution();
                solution.setBusRoutes(new ArrayList<BusRoute>());

                // Collect all child values until the closing tag
                XmlParserUtils.moveToNextTag(solutionParser);
                eventType = solutionParser.getEventType();
                // The loop relies on getTextAndGoNext moving the parser forward. It ends at the
                // first END_TAG event the helper leaves it on, or at the end of the document.
                while (eventType != XmlPullParser.END_TAG) {
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }

                    valuePair = XmlParserUtils.getTextAndGoNext(solutionParser, valuePair);
                    eventType = solutionParser.getEventType();

                    if(StringUtils.isNotEmpty(valuePair.getName()) && StringUtils.isNotEmpty(valuePair.getValue())) {
                        resultMap.put(valuePair.getName(), valuePair.getValue());
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // A parser error ends collection early; the entries gathered so far are still used
            // below.
            e.printStackTrace();
        }

        int count;
        // Counts consecutive legs from 1 upward and stops at the first missing or non-numeric
        // ROUTE_ID; the decrement undoes the failed step. With ROUTE_ID1 and ROUTE_ID2 present and
        // ROUTE_ID3 absent, count reaches 3 and drops to 2, and two BusRoutes are added in leg
        // order. If ROUTE_ID2 is missing but ROUTE_ID3 is present, counting stops at one leg.
        for(count=1; ;count++) {
            String routeId = resultMap.get("ROUTE_ID"+count);
            if(routeId != null && StringUtils.isNumeric(routeId)) {
                solution.getBusRoutes().add(new BusRoute(Integer.valueOf(routeId)));
            } else {
                count--;
                break;
            }
        }
        int totalRouteCount = count;

        G2C g2c = new G2C();
        // routeNo is the suffix used in the map keys and is one more than the leg's position in
        // the list.
        for(int routeNo=1; routeNo<=totalRouteCount; routeNo++){
            BusRoute busRoute = solution.getBusRoutes().get(routeNo-1);
            String routeSeq = resultMap.get("ROUTE_SEQ"+routeNo);
            String tRouteAlias = resultMap.get("ROUTE"+routeNo+"_NMC");
            String sRouteAlias = resultMap.get("ROUTE"+routeNo+"_NMS");
            String eRouteAlias = resultMap.get("ROUTE"+routeNo+"_NME");
            // The alias read from the ROUTE_NMC key is used both as the general alias and as the T
            // alias.
            busRoute.setAlias(tRouteAlias);
            busRoute.setAliasT(tRouteAlias);
            busRoute.setAliasS(sRouteAlias);
            busRoute.setAliasE(eRouteAlias);

            // Boarding and alighting stops get station id 0 and carry only names and coordinates.
            // They start with the BOARDING and ALIGHT steps, which the labelling below replaces on
            // multi-leg trips.
            BusRouteDetail boardingBusRouteDetail =new BusRouteDetail();
            boardingBusRouteDetail.setStep(BusRouteDetail.Step.BOARDING);
            BusStation boardingBusStation = new BusStation(0);
            boardingBusRouteDetail.setBusStation(boardingBusStation);
            busRoute.setBoardingRouteDetail(boardingBusRouteDetail);

            String fromSeq = resultMap.get("FR_STOP_SEQ"+routeNo);
            // Stop names pass through cleanXML to strip line-break markup; keys that are missing
            // stay null.
            String tFromDetailName = cleanXML(resultMap.get("FR"+routeNo+"_NMC"));
            String sFromDetailName = cleanXML(resultMap.get("FR"+routeNo+"_NMS"));
            String eFromDetailName = cleanXML(resultMap.get("FR"+routeNo+"_NME"));
            // A missing or non-numeric stop sequence becomes 0 through NumberUtils.toInt.
            busRoute.setBoardingStep(NumberUtils.toInt(fromSeq));
            boardingBusStation.setBusStationNameT(tFromDetailName);
            boardingBusStation.setBusStationNameS(sFromDetailName);
            boardingBusStation.setBusStationNameE(eFromDetailName);

            BusRouteDetail alightRouteDetail =new BusRouteDetail();
            alightRouteDetail.setStep(BusRouteDetail.Step.ALIGHT);
            BusStation alightBusStation = new BusStation(0);
            String toSeq = resultMap.get("TO_STOP_SEQ"+routeNo);
            busRoute.setAlightStep(NumberUtils.toInt(toSeq));
            String tToDetailName = cleanXML(resultMap.get("TO"+routeNo+"_NMC"));
            String sToDetailName = cleanXML(resultMap.get("TO"+routeNo+"_NMS"));
            String eToDetailName = cleanXML(resultMap.get("TO"+routeNo+"_NME"));

            busRoute.setAlightRouteDetail(alightRouteDetail);
            alightRouteDetail.setBusStation(alightBusStation);
            busRoute.setAlightRouteDetail(alightRouteDetail);
            alightBusStation.setBusStationNameE(eToDetailName);
            alightBusStation.setBusStationNameT(tToDetailName);
            alightBusStation.setBusStationNameS(sToDetailName);

            // Grid positions for boarding and alighting use the keys FR<n>_X, FR<n>_Y, TO<n>_X and
            // TO<n>_Y, where n is the leg number.
            String fromXStr = resultMap.get("FR"+routeNo+"_X");
            String fromYStr = resultMap.get("FR"+routeNo+"_Y");

            String toXStr = resultMap.get("TO"+routeNo+"_X");
            String toYStr = resultMap.get("TO"+routeNo+"_Y");

            // The 7 that the request added to grid values is taken back off here, so "836007"
            // becomes 836000.0. A missing value parses as 0 and becomes -7.0.
            double fromX = (NumberUtils.toDouble(fromXStr) - 7.0);
            double fromY = (NumberUtils.toDouble(fromYStr) - 7.0);

            // The y value is passed before the x value; the alighting conversion below keeps the
            // same order.
            GeoData fromGD = g2c.CentamapToGoogle(fromY, fromX);
            busRoute.getBoardingRouteDetail().getBusStation().setLatitude(fromGD.lat);
            busRoute.getBoardingRouteDetail().getBusStation().setLongitude(fromGD.lon);

            double toX = (NumberUtils.toDouble(toXStr) - 7.0);
            double toY = (NumberUtils.toDouble(toYStr) - 7.0);

            GeoData toGD = g2c.CentamapToGoogle(toY, toX);
            busRoute.getAlightRouteDetail().getBusStation().setLatitude(toGD.lat);
            busRoute.getAlightRouteDetail().getBusStation().setLongitude(toGD.lon);

            // Each leg's detail list holds exactly two entries, boarding then alighting. They are
            // the same objects held in the boarding and alighting fields, so the step relabelling
            // below shows in both places.
            busRoute.setBusRouteDetails(new ArrayList<BusRouteDetail>());
            busRoute.getBusRouteDetails().add(busRoute.getBoardingRouteDetail());
            busRoute.getBusRouteDetails().add(busRoute.getAlightRouteDetail());


            String routeType = resultMap.get("ROUTE"+routeNo+"_TYPE");
            // For any type other than "3", including a missing type, the three aliases are copied
            // into the descriptions; this method leaves the descriptions of type "3" legs
            // untouched.
            if (!StringUtils.equals(routeType,"3")) {
                busRoute.setDescriptionS(busRoute.getAliasS());
                busRoute.setDescriptionT(busRoute.getAliasT());
                busRoute.setDescriptionE(busRoute.getAliasE());
            }

            // Company names come from keys ending E, C and S followed by the leg number; the C
            // value feeds the T setter. Code and link are stored without cleanXML.
            String companyNameE = cleanXML(resultMap.get("COMPANY_NAMEE"+routeNo));
            String companyNameT = cleanXML(resultMap.get("COMPANY_NAMEC"+routeNo));
            String companyNameS = cleanXML(resultMap.get("COMPANY_NAMES"+routeNo));
            String busTypeCode = resultMap.get("COMPANY_CODE"+routeNo);
            String link = resultMap.get("HYPERLINK"+routeNo);

            busRoute.setBusTypeNameE(companyNameE);
            busRoute.setBusTypeNameT(companyNameT);
            busRoute.setBusTypeNameS(companyNameS);
            busRoute.setLink(link);
            busRoute.setBusTypeCode(busTypeCode);
        }

        // Legs are labelled by position. A single leg is BOARDING then ALIGHT. For three legs the
        // labels are BOARDING/EXCHANGE_ALIGHT, then EXCHANGE_BOARDING/EXCHANGE_ALIGHT, then
        // EXCHANGE_BOARDING/ALIGHT. Without ROUTE_ID1 no leg is labelled and the caller leaves the
        // solution out.
        if(totalRouteCount > 1) {
            BusRoute busRoute = solution.getBusRoutes().get(0);

            busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.BOARDING);
            busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_ALIGHT);

            // With two legs this loop does not run: leg one ends up BOARDING/EXCHANGE_ALIGHT and
            // leg two EXCHANGE_BOARDING/ALIGHT.
            for(int i =1; i<totalRouteCount-1; i++){
                busRoute = solution.getBusRoutes().get(i);
                busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_BOARDING);
                busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_ALIGHT);
            }

            busRoute = solution.getBusRoutes().get(totalRouteCount-1);
            busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_BOARDING);
            busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.ALIGHT);
        } else if(totalRouteCount == 1) {
            BusRoute busRoute = solution.getBusRoutes().get(0);
            busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.BOARDING);
            busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.ALIGHT);
        }

        String walkMinutesStr = resultMap.get("WALK_IMPED");
        String waitMinutesStr = resultMap.get("WAIT_IMPED");
        String transitMinutesStr = resultMap.get("TRANSIT_IMPED");
        String totalMinutesStr = resultMap.get("TOTAL_IMPED");

        solution.setWalkMinutes(NumberUtils.toDouble(walkMinutesStr));
        solution.setWaitMinutes(NumberUtils.toDouble(waitMinutesStr));
        solution.setTransitMinutes(NumberUtils.toDouble(transitMinutesStr));
        solution.setTotalMinutes(NumberUtils.toDouble(totalMinutesStr));

        String price = resultMap.get("PRICE");
        solution.setPrice(NumberUtils.toDouble(price));

        return solution;
    }


    /**
     * Reads a T1 or T2 element by child order instead of by name. Each leg is a run of thirteen
     * values. The four times follow, then per-leg groups of coordinates, route types and modes,
     * price, skipped values, mix mode and company details, each group repeated once per leg in leg
     * order. One extra or missing child shifts every later value into the wrong field.
     */
    private static Solution parseSolution(XmlPullParser solutionParser){

        int eventType = 0;
        int count = 0;
        String currentName = null;
        Solution solution = null;

        G2C g2c = new G2C();

        try {
            eventType = solutionParser.getEventType();
            currentName = solutionParser.getName();
            if (eventType == XmlPullParser.START_TAG
                    && (StringUtils.equalsIgnoreCase(currentName, "T1") || StringUtils.equalsIgnoreCase(currentName, "T2"))) {

                currentName = moveToNextStartNode(solutionParser);
                eventType = solutionParser.getEventType();
                solution = new Solution();
                solution.setBusRoutes(new ArrayList<BusRoute>());
                //If the end tag detected, then return
                if (eventType == XmlPullParser.END_TAG && StringUtils.equalsIgnoreCase(currentName, "T1"))
                    return solution;
                // A current name of T2 also ends the read with an empty solution, whether the
                // parser stands on its start or end tag.
                if (StringUtils.equalsIgnoreCase(currentName, "T2"))
                    return solution;
            } else {
                // Not on a T1 or T2 start tag: returns null.
                return solution;
            }

            // Route nodes
            while(StringUtils.startsWith(currentName,"ROUTE_ID")) {
                String routeId = nextXmlNodeText(solutionParser);
                String routeSeq = nextXmlNodeText(solutionParser);

                // Integer.valueOf throws NumberFormatException for a missing or non-numeric id;
                // this method does not catch it.
                BusRoute busRoute = new BusRoute(Integer.valueOf(routeId));

                String tRouteAlias = nextXmlNodeText(solutionParser);
                String sRouteAlias = nextXmlNodeText(solutionParser);
                String eRouteAlias = nextXmlNodeText(solutionParser);
                busRoute.setAlias(tRouteAlias);
                busRoute.setAliasT(tRouteAlias);
                busRoute.setAliasS(sRouteAlias);
                busRoute.setAliasE(eRouteAlias);

                BusRouteDetail boardingBusRouteDetail =new BusRouteDetail();
                boardingBusRouteDetail.setStep(BusRouteDetail.Step.BOARDING);
                BusStation boardingBusStation = new BusStation(0);
                boardingBusRouteDetail.setBusStation(boardingBusStation);
                busRoute.setBoardingRouteDetail(boardingBusRouteDetail);

                String fromSeq = nextXmlNodeText(solutionParser);
                String tFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
                String sFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
                String eFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
                busRoute.setBoardingStep(NumberUtils.toInt(fromSeq));
                boardingBusStation.setBusStationNameT(tFromDetailName);
                boardingBusStation.setBusStationNameS(sFromDetailName);
                boardingBusStation.setBusStationNameE(eFromDetailName);

                BusRouteDetail alightRouteDetail =new BusRouteDetail();
                alightRouteDetail.setStep(BusRouteDetail.Step.ALIGHT);
                BusStation alightBusStation = new BusStation(0);
                String toSeq = nextXmlNodeText(solutionParser);
                busRoute.setAlightStep(NumberUtils.toInt(toSeq));
                String tToDetailName = cleanXML(nextXmlNodeText(solutionParser));
                String sToDetailName = cleanXML(nextXmlNodeText(solutionParser));
                String eToDetailName = cleanXML(nextXmlNodeText(solutionParser));
                busRoute.setAlightRouteDetail(alightRouteDetail);
                alightRouteDetail.setBusStation(alightBusStation);
                busRoute.setAlightRouteDetail(alightRouteDetail);
                alightBusStation.setBusStationNameE(eToDetailName);
                alightBusStation.setBusStationNameT(tToDetailName);
                alightBusStation.setBusStationNameS(sToDetailName);


                solution.getBusRoutes().add(busRoute);
                currentName = solutionParser.getName();
                eventType = solutionParser.getEventType();
                count++;
            }

            // The four times follow the last leg, in the order walk, wait, transit, total.
            String walkMinutesStr = nextXmlNodeText(solutionParser);
            String waitMinutesStr = nextXmlNodeText(solutionParser);
            String transitMinutesStr = nextXmlNodeText(solutionParser);
            String totalMinutesStr = nextXmlNodeText(solutionParser);

            Log.i("TransportMap", "transitTimeStr:" + transitMinutesStr);

            solution.setWalkMinutes(NumberUtils.toDouble(walkMinutesStr));
            solution.setWaitMinutes(NumberUtils.toDouble(waitMinutesStr));
            solution.setTransitMinutes(NumberUtils.toDouble(transitMinutesStr));
            solution.setTotalMinutes(NumberUtils.toDouble(totalMinutesStr));

            Log.i("TransportMap", "getTransitMinutes:" + solution.getTransitMinutes());

            // Boarding and alighting coordinates
            for(int i=0; i<count; i++){
                BusRoute busRoute = solution.getBusRoutes().get(i);
                String fromXStr = nextXmlNodeText(solutionParser);
                String fromYStr = nextXmlNodeText(solutionParser);

                String toXStr = nextXmlNodeText(solutionParser);
                String toYStr = nextXmlNodeText(solutionParser);

                double fromX = (NumberUtils.toDouble(fromXStr) - 7.0);
                double fromY = (NumberUtils.toDouble(fromYStr) - 7.0);

                GeoData fromGD = g2c.CentamapToGoogle(fromY, fromX);
                busRoute.getBoardingRouteDetail().getBusStation().setLatitude(fromGD.lat);
                busRoute.getBoardingRouteDetail().getBusStation().setLongitude(fromGD.lon);

                double toX = (NumberUtils.toDouble(toXStr) - 7.0);
                double toY = (NumberUtils.toDouble(toYStr) - 7.0);

                GeoData toGD = g2c.CentamapToGoogle(toY, toX);
                busRoute.getAlightRouteDetail().getBusStation().setLatitude(toGD.lat);
                busRoute.getAlightRouteDetail().getBusStation().setLongitude(toGD.lon);

                busRoute.setBusRouteDetails(new ArrayList<BusRouteDetail>());
                busRoute.getBusRouteDetails().add(busRoute.getBoardingRouteDetail());
                busRoute.getBusRouteDetails().add(busRoute.getAlightRouteDetail());
            }

            // One route type per leg, applied with the same rule as in parseSolutionGeneric: any
            // type but "3" copies the aliases into the descriptions.
            for(int i=0; i<count; i++){
                BusRoute busRoute = solution.getBusRoutes().get(i);
                String routeType = nextXmlNodeText(solutionParser);
                if (!StringUtils.equals(routeType,"3")) {
                    busRoute.setDescriptionS(busRoute.getAliasS());
                    busRoute.setDescriptionT(busRoute.getAliasT());
                    busRoute.setDescriptionE(busRoute.getAliasE());
                }
            }

            // Route modes, one per leg, are read only so they can be logged.
            for(int i=0; i<count; i++){
                String routeMode = nextXmlNodeText(solutionParser);
                Log.i("TransportMap", "routeMode:" + routeMode);
            }
            String price = nextXmlNodeText(solutionParser);
            solution.setPrice(NumberUtils.toDouble(price));

            // One further value per leg is read and dropped, which keeps the reader lined up with
            // the fields after it.
            for(int i=0; i<count; i++){
                nextXmlNodeText(solutionParser);
            }

            String mixMode = nextXmlNodeText(solutionParser);
            Log.i("TransportMap", "MixMode:" + mixMode);

            // SORTING and WITH_UPDATE_NEWS
            if (StringUtils.equalsIgnoreCase("SORTING", solutionParser.getName())) {
                nextXmlNodeText(solutionParser);
            }
            if (StringUtils.equalsIgnoreCase("WITH_UPDATE_NEWS", solutionParser.getName())) {
                nextXmlNodeText(solutionParser);
            }

            // Company details come in runs of five per leg: E, C and S names, then code, then
            // link.
            for(int i=0; i<count; i++){
                String companyNameE = cleanXML(nextXmlNodeText(solutionParser));
                String companyNameT = cleanXML(nextXmlNodeText(solutionParser));
                String companyNameS = cleanXML(nextXmlNodeText(solutionParser));
                String busTypeCode = nextXmlNodeText(solutionParser);
                String link = nextXmlNodeText(solutionParser);

                BusRoute busRoute = solution.getBusRoutes().get(i);
                busRoute.setBusTypeNameE(companyNameE);
                busRoute.setBusTypeNameT(companyNameT);
                busRoute.setBusTypeNameS(companyNameS);
                busRoute.setLink(link);
                busRoute.setBusTypeCode(busTypeCode);
            }

            // Same leg labelling as in parseSolutionGeneric; with count at 0 no leg is labelled.
            if(count > 1) {
                BusRoute busRoute = solution.getBusRoutes().get(0);

                busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.BOARDING);
                busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_ALIGHT);

                for(int i =1; i<count-1; i++){
                    busRoute = solution.getBusRoutes().get(i);
                    busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_BOARDING);
                    busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_ALIGHT);
                }

                busRoute = solution.getBusRoutes().get(count-1);
                busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.EXCHANGE_BOARDING);
                busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.ALIGHT);
            } else if(count == 1) {
                BusRoute busRoute = solution.getBusRoutes().get(0);
                busRoute.getBoardingRouteDetail().setStep(BusRouteDetail.Step.BOARDING);
                busRoute.getAlightRouteDetail().setStep(BusRouteDetail.Step.ALIGHT);
            }
            return solution;
        } catch (XmlPullParserException e) {
            // XML errors in this method are rethrown as an unchecked RuntimeException.
            throw new RuntimeException("Cannot parse XML");
        }
    }

    /**
     * Reads a Direct element by child order as a single leg. The three aliases come before the
     * route id, unlike the T1/T2 layout, and each trailing field is read once rather than once per
     * leg. Returns null when the parser is not on a Direct start tag, and an empty solution when
     * Direct closes straight away.
     */
    private static Solution parseDirectSolution(XmlPullParser solutionParser) throws IOException{

        int eventType = 0;
        int count = 0;
        String currentName = null;
        Solution solution = null;

        G2C g2c = new G2C();

        try {
            eventType = solutionParser.getEventType();
            currentName = solutionParser.getName();
            log("Enter function: Direct Solution");
            if (eventType == XmlPullParser.START_TAG
                    && (StringUtils.equalsIgnoreCase(currentName, "Direct"))) {

                currentName = moveToNextStartNode(solutionParser);
                log("first tag name: "+currentName);
                eventType = solutionParser.getEventType();
                solution = new Solution();
                solution.setBusRoutes(new ArrayList<BusRoute>());
                //If the end tag detected, then return
                if (eventType == XmlPullParser.END_TAG && StringUtils.equalsIgnoreCase(currentName, "Direct"))
                    return solution;
            } else {
                return solution;
            }
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Cannot parse XML");
        }

        // Route node
        String routeAliasT = nextXmlNodeText(solutionParser);
        String routeAliasS = nextXmlNodeText(solutionParser);
        String routeAliasE = nextXmlNodeText(solutionParser);
        String routeId = nextXmlNodeText(solutionParser);
        String routeSeq = nextXmlNodeText(solutionParser);
        log("busRouteSeq: "+routeSeq);
        // A missing or non-numeric route id makes Integer.valueOf throw NumberFormatException,
        // which leaves this method.
        BusRoute busRoute = new BusRoute(Integer.valueOf(routeId));

        busRoute.setAlias(routeAliasT);
        busRoute.setAliasT(routeAliasT);
        busRoute.setAliasS(routeAliasS);
        busRoute.setAliasE(routeAliasE);

        // No relabelling pass follows in this method, so the single leg keeps the BOARDING and
        // ALIGHT steps set when its details are created.
        BusRouteDetail boardingBusRouteDetail =new BusRouteDetail();
        boardingBusRouteDetail.setStep(BusRouteDetail.Step.BOARDING);
        BusStation boardingBusStation = new BusStation(0);
        boardingBusRouteDetail.setBusStation(boardingBusStation);
        busRoute.setBoardingRouteDetail(boardingBusRouteDetail);

        String fromSeq = nextXmlNodeText(solutionParser);
        String tFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
        String sFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
        String eFromDetailName = cleanXML(nextXmlNodeText(solutionParser));
        log("eFromDetailName: "+eFromDetailName);
        busRoute.setBoardingStep(NumberUtils.toInt(fromSeq));
        boardingBusStation.setBusStationNameT(tFromDetailName);
        boardingBusStation.setBusStationNameS(sFromDetailName);
        boardingBusStation.setBusStationNameE(eFromDetailName);

        BusRouteDetail alightRouteDetail =new BusRouteDetail();
        alightRouteDetail.setStep(BusRouteDetail.Step.ALIGHT);
        BusStation alightBusStation = new BusStation(0);
        String toSeq = nextXmlNodeText(solutionParser);
        busRoute.setAlightStep(NumberUtils.toInt(toSeq));
        String tToDetailName = cleanXML(nextXmlNodeText(solutionParser));
        String sToDetailName = cleanXML(nextXmlNodeText(solutionParser));
        String eToDetailName = cleanXML(nextXmlNodeText(solutionParser));
        log("eToDetailName: "+eToDetailName);
        busRoute.setAlightRouteDetail(alightRouteDetail);
        alightRouteDetail.setBusStation(alightBusStation);
        busRoute.setAlightRouteDetail(alightRouteDetail);
        alightBusStation.setBusStationNameE(eToDetailName);
        alightBusStation.setBusStationNameT(tToDetailName);
        alightBusStation.setBusStationNameS(sToDetailName);


        solution.getBusRoutes().add(busRoute);
        count++;

        String walkMinutesStr = nextXmlNodeText(solutionParser);
        String waitMinutesStr = nextXmlNodeText(solutionParser);
        String transitMinutesStr = nextXmlNodeText(solutionParser);
        String totalMinutesStr = nextXmlNodeText(solutionParser);

        log("totalTimeStr: "+totalMinutesStr);
        solution.setWalkMinutes(NumberUtils.toDouble(walkMinutesStr));
        solution.setWaitMinutes(NumberUtils.toDouble(waitMinutesStr));
        solution.setTransitMinutes(NumberUtils.toDouble(transitMinutesStr));
        solution.setTotalMinutes(NumberUtils.toDouble(totalMinutesStr));

        // Boarding and alighting coordinates
        String fromXStr = nextXmlNodeText(solutionParser);
        String fromYStr = nextXmlNodeText(solutionParser);

        String toXStr = nextXmlNodeText(solutionParser);
        String toYStr = nextXmlNodeText(solutionParser);
        log("toYStr: "+toYStr);

        // Same offset removal as in the other parsers: 7 comes off each grid value before
        // conversion, and a missing value becomes -7.0.
        double fromX = (NumberUtils.toDouble(fromXStr) - 7.0);
        double fromY = (NumberUtils.toDouble(fromYStr) - 7.0);

        GeoData fromGD = g2c.CentamapToGoogle(fromY, fromX);
        busRoute.getBoardingRouteDetail().getBusStation().setLatitude(fromGD.lat);
        busRoute.getBoardingRouteDetail().getBusStation().setLongitude(fromGD.lon);

        double toX = (NumberUtils.toDouble(toXStr) - 7.0);
        double toY = (NumberUtils.toDouble(toYStr) - 7.0);

        GeoData toGD = g2c.CentamapToGoogle(toY, toX);
        busRoute.getAlightRouteDetail().getBusStation().setLatitude(toGD.lat);
        busRoute.getAlightRouteDetail().getBusStation().setLongitude(toGD.lon);

        busRoute.setBusRouteDetails(new ArrayList<BusRouteDetail>());
        busRoute.getBusRouteDetails().add(busRoute.getBoardingRouteDetail());
        busRoute.getBusRouteDetails().add(busRoute.getAlightRouteDetail());

        String routeType = nextXmlNodeText(solutionParser);
        if (!StringUtils.equals(routeType,"3")) {
            busRoute.setDescriptionS(busRoute.getAliasS());
            busRoute.setDescriptionT(busRoute.getAliasT());
            busRoute.setDescriptionE(busRoute.getAliasE());
        }
        String routeMode = nextXmlNodeText(solutionParser);
        Log.i("TransportMap", "routeMode:" + routeMode);
        String price = nextXmlNodeText(solutionParser);
        solution.setPrice(NumberUtils.toDouble(price));

        String mixMode = nextXmlNodeText(solutionParser);
        Log.i("TransportMap", "MixMode:" + mixMode);
        // Two values after the mix mode are read and not used, which keeps the company fields that
        // follow lined up.
        String withUpdateNews = nextXmlNodeText(solutionParser);
        String empty = nextXmlNodeText(solutionParser);

        String companyNameE = cleanXML(nextXmlNodeText(solutionParser));
        String companyNameT = cleanXML(nextXmlNodeText(solutionParser));
        String companyNameS = cleanXML(nextXmlNodeText(solutionParser));
        String busTypeCode = nextXmlNodeText(solutionParser);
        String link = nextXmlNodeText(solutionParser);

        busRoute.setBusTypeNameE(companyNameE);
        busRoute.setBusTypeNameT(companyNameT);
        busRoute.setBusTypeNameS(companyNameS);
        busRoute.setLink(link);
        busRoute.setBusTypeCode(busTypeCode);

        return solution;
    }

    /**
     * Reads through a fresh ValuePair and returns only the value. Callers expect each call to
     * yield the next field in order, so they depend on getTextAndGoNext moving the parser on.
     */
    private static String nextXmlNodeText(XmlPullParser solutionParser) {
        ValuePair valuePair = new ValuePair();
        XmlParserUtils.getTextAndGoNext(solutionParser, valuePair);
        return valuePair.getValue();
    }

    /**
     * Delegates to XmlParserUtils and returns the tag name it reports; the positional parsers
     * compare that name to decide whether to stop early.
     */
    private static String moveToNextStartNode(XmlPullParser parser) {
        return XmlParserUtils.moveToNextStartNode(parser);
    }

    /**
     * Removes five exact spellings of a break tag. Matching is case-sensitive, so "<BR>" stays.
     * StringUtils.remove returns null for null input, so a missing field stays null; "Stop<br>A"
     * becomes "StopA".
     */
    private static String cleanXML(String text) {
        text = StringUtils.remove(text, "<br>");
        text = StringUtils.remove(text,"<br />");
        text = StringUtils.remove(text,"<br/ >");
        text = StringUtils.remove(text,"<br/>");
        text = StringUtils.remove(text,"<br >");
        return text;
    }

}
