/*
 * Holds one signer's requisition, contract, device and geolocation details as a JAXB root element,
 * with no validation constraints on any field.
 */
package fenlatra.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@Data
public class IntermediateSignerDto {

    private String signersRol;
    private String idRequisitionClient;
    private Geolocation geolocation;
    private List<String> emails;
    private String signersName;
    private String idRequisition;
    private String contractName;
    /**
     * Dates are kept as plain strings, so no format is checked here.
     */
    private String dateContractRequisition;
    private String dateSignRequisition;
    private String idDevice;
    private String devicePlatform;
    private String deviceName;

}
