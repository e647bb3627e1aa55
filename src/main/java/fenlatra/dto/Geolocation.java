/*
 * Pairs a latitude and a longitude as boxed Doubles, each possibly null.
 */
package fenlatra.dto;

import lombok.Data;

@Data
public class Geolocation {

    private Double latitude;

    private Double longitude;

}
