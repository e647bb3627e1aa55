/*
 * Carries a page and two corner points as strings; Bean Validation rejects any blank field with a
 * message key, and Lombok generates the accessors.
 */
package fenlatra.dto;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class CertificateDto {


    @NotBlank(message = "fad.page.required")
    private String page;
    @NotBlank(message = "fad.x1.point.required")
    private String positionX1;
    @NotBlank(message = "fad.x2.point.required")
    private String positionY1;
    @NotBlank(message = "fad.y1.point.required")
    private String positionX2;
    @NotBlank(message = "fad.y2.point.required")
    private String positionY2;
}
