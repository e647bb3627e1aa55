/*
 * Carries the control data of a submission, such as company, first curp, send date, device and
 * signer and sign counts, as a JAXB root element bound through Lombok-generated getters and
 * setters.
 */
package fenlatra.dto;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@Data
public class ControlDto {

    @NotNull private FilesDto files;

    @NotNull private String cnsf;

    @NotNull private String idCompany;

    @NotNull private String firstCurp;

    @NotNull private String date_sent;

    @NotNull private String idDevice;

    @NotNull private String devicePlatform;

    @Min(value = 1)
    private Integer countSigners;

    @Min(value = 1)
    private Integer countSigns;

}
