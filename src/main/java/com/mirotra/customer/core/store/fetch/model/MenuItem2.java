/*
 * Gson-mapped menu item with pricing, unit of measure, images and two kinds of modifier data: a
 * tree of RelatedModifier nodes and ModifierGroup lists of CommonModifier. The copy constructor
 * builds it from the cart's MenuItem2 by plain assignment, so both objects share the same lists
 * and nested objects. getAllModifiers walks the tree depth-first through flattenModifiers.
 * hasNoModifierChoices checks both modifier sources to decide whether anything can be chosen.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenuItem2 {
    @SerializedName("menuItemId")
    public String menuItemId;
    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("price")
    public BigDecimal price;
    @SerializedName("priceWithPromo")
    public BigDecimal priceWithPromo;
    @SerializedName("image")
    public Image image;
    @SerializedName("name")
    public String name;
    @SerializedName("weightable")
    public Boolean weightable;
    @SerializedName("pointsQuota")
    public BigDecimal pointsQuota;
    @SerializedName("uom")
    public UnitOfMeasure uom;
    @SerializedName("description")
    public String description;
    @SerializedName("images")
    public List<Image> images;

    @SerializedName("quantity")
    public int quantity = 1;

    @SerializedName("relatedModifiers")
    public List<RelatedModifier> relatedModifiers;
    @SerializedName("modifierGroups")
    public List<ModifierGroup> modifierGroups;

    public MenuItem2() {
    }

    /**
     * Copies each field one by one from the cart-side item. Any field added to this class must
     * also be copied here, or it keeps its default.
     */
    public MenuItem2(com.mirotra.customer.core.store.cart.MenuItem2 item) {
        this.menuItemId = item.menuItemId;
        this.categoryId = item.categoryId;
        this.price = item.price;
        this.priceWithPromo = item.priceWithPromo;
        this.image = item.image;
        this.name = item.name;
        this.weightable = item.weightable;
        this.pointsQuota = item.pointsQuota;
        this.uom = item.uom;
        this.description = item.description;
        this.images = item.images;

        this.quantity = item.quantity;

        this.relatedModifiers = item.relatedModifiers;
        this.modifierGroups = item.modifierGroups;
    }

    /**
     * Returns each top-level modifier followed directly by all its descendants, in pre-order. For
     * parent A with children B (which has child D) and C, the result is A, B, D, C.
     * relatedModifiers and every children list must be non-null, because they are iterated or
     * checked with isEmpty without null checks.
     */
    public List<RelatedModifier> getAllModifiers() {
        List<RelatedModifier> allModifiers = new ArrayList<>();
        for (RelatedModifier parent : relatedModifiers) {
            allModifiers.add(parent);
            if (!parent.children.isEmpty()) allModifiers.addAll(flattenModifiers(parent));
        }
        return allModifiers;
    }

    /**
     * Recursive helper that returns only the descendants of modifier, not the node itself, with
     * each child placed before its own subtree; recursion goes as deep as the tree.
     */
    public List<RelatedModifier> flattenModifiers(RelatedModifier modifier) {
        List<RelatedModifier> flattened = new ArrayList<>();

        for (RelatedModifier child : modifier.children) {
            flattened.add(child);
            if (!child.children.isEmpty()) flattened.addAll(flattenModifiers(child));
        }

        return flattened;
    }

    /**
     * True only when there are no related modifiers and every modifier group has an empty children
     * list, so an item with no groups at all also counts as having no choices. Any related
     * modifier makes the result false at once, whatever the groups hold.
     */
    public boolean hasNoModifierChoices() {
        if (relatedModifiers.isEmpty()) {
            for (ModifierGroup modifierGroup : modifierGroups) {
                if (!modifierGroup.children.isEmpty()) return false;
            }
            return true;
        } else return false;
    }

    /**
     * Gson reads the unit from its numeric string code, "1" to "21". Each constant pairs a string
     * resource for its abbreviation with the kind of quantity it measures.
     */
    public enum UnitOfMeasure {
        @SerializedName("1")
        OZ_OUNCE(R.string.uom_abreviation_oz, MeasurementType.WEIGHT),
        @SerializedName("2")
        CT_CARAT(R.string.uom_abreviation_ct, MeasurementType.WEIGHT),
        @SerializedName("3")
        LB_POUND(R.string.uom_abreviation_lb, MeasurementType.WEIGHT),
        @SerializedName("4")
        ML_MILLILITRES(R.string.uom_abreviation_ml, MeasurementType.VOLUME),
        @SerializedName("5")
        EA_EACH(R.string.uom_abreviation_ea, MeasurementType.QUANTITY),
        @SerializedName("6")
        GR_GRAIN(R.string.uom_abreviation_gr, MeasurementType.WEIGHT),
        @SerializedName("7")
        LTR_LITRE(R.string.uom_abreviation_l, MeasurementType.VOLUME),
        @SerializedName("8")
        GAL_GALLON(R.string.uom_abreviation_gal, MeasurementType.VOLUME),
        @SerializedName("9")
        QT_QUART(R.string.uom_abreviation_qt, MeasurementType.VOLUME),
        @SerializedName("10")
        PT_PINT(R.string.uom_abreviation_pt, MeasurementType.VOLUME),
        @SerializedName("11")
        YD_YARD(R.string.uom_abreviation_yd, MeasurementType.LENGTH),
        @SerializedName("12")
        GRM_GRAM(R.string.uom_abreviation_g, MeasurementType.WEIGHT),
        @SerializedName("13")
        DOZ_DOSE(R.string.uom_abreviation_dose, MeasurementType.QUANTITY),
        @SerializedName("14")
        KG_KILOGRAM(R.string.uom_abreviation_kg, MeasurementType.WEIGHT),
        @SerializedName("15")
        SQFT_SQUARE_FOOT(R.string.uom_abreviation_sqft, MeasurementType.SQUARE),
        @SerializedName("16")
        SQYD_SQUARE_YARD(R.string.uom_abreviation_sqyd, MeasurementType.SQUARE),
        @SerializedName("17")
        MM_MILIMETER(R.string.uom_abreviation_mm, MeasurementType.LENGTH),
        @SerializedName("18")
        CM_CENTIMETER(R.string.uom_abreviation_cm, MeasurementType.LENGTH),
        @SerializedName("19")
        IN_INCH(R.string.uom_abreviation_in, MeasurementType.LENGTH),
        @SerializedName("20")
        FT_FOOT(R.string.uom_abreviation_ft, MeasurementType.LENGTH),
        @SerializedName("21")
        PCS_PIECES(R.string.uom_abreviation_pcs, MeasurementType.QUANTITY)
        ;

        public final int abbreviationRes;
        public final MeasurementType measurment;

        UnitOfMeasure(final int nameResource, final MeasurementType measurment) {
            this.abbreviationRes = nameResource;
            this.measurment = measurment;
        }
    }

    /**
     * Groups units by what they measure, with nameRes pointing to a string resource for the
     * group's display name.
     */
    public enum MeasurementType {
        WEIGHT(R.string.measurement_weight),
        LENGTH(R.string.measurement_length),
        VOLUME(R.string.masurement_volume),
        SQUARE(R.string.measurement_square),
        QUANTITY(R.string.measurement_quantity);

        public final int nameRes;

        MeasurementType(final int nameRes) {
            this.nameRes = nameRes;
        }
    }
}
