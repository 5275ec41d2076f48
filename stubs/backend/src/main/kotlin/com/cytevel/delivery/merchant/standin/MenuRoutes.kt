// Stands in for the backend's merchant menu endpoints: categories, menu items (with images,
// availability, publish status, option-group attachments), option groups and options.
package com.cytevel.delivery.merchant.standin

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val SLUG = Regex("^[a-z0-9]+(?:-[a-z0-9]+)*$")
private val MENU_STATUSES = setOf("draft", "published", "archived")

private fun State.item(c: Ctx, id: String) = items.firstOrNull { it.id.toString() == id && it.restaurantId == c.r.id } ?: throw notFound("Menu item")
private fun State.group(c: Ctx, id: String) = groups.firstOrNull { it.id.toString() == id && it.restaurantId == c.r.id } ?: throw notFound("Option group")
private fun State.category(c: Ctx, id: String) =
    categories.firstOrNull { it.id.toString() == id && (it.restaurantId == c.r.id || it.restaurantId == null) } ?: throw notFound("Category")

/** Applies the menu item fields present in [f] (all of them when [full]); validates first. */
private fun State.applyItem(c: Ctx, f: Fields, target: MenuItem?): MenuItem {
    val full = target == null
    val name = if (full || f.has("name")) f.names("name") else null
    val description = if (f.has("description")) f.names("description", required = false) else null
    val categoryId = if (full || f.has("food_category_id")) f.string("food_category_id", required = true) else null
    val category = categoryId?.let { id -> categories.firstOrNull { it.id.toString() == id && (it.restaurantId == c.r.id || it.restaurantId == null) } }
    if (categoryId != null && category == null) f.fail("food_category_id", "The selected category is invalid.")
    val price = if (full || f.has("price")) f.money("price", required = true) else null
    val discount = f.money("discount_price")
    val cost = f.money("cost_price")
    val prep = f.int("preparation_time", 0, 480)
    val sort = f.int("sort_order", 0, 99999)
    val recommended = f.bool("is_recommended")
    val newPrice = price ?: target?.price
    val newDiscount = if (f.has("discount_price")) discount else target?.discountPrice
    if (newPrice != null && newDiscount != null && newDiscount >= newPrice) f.fail("discount_price", "The discount price must be less than the price.")
    f.check()
    val item = target ?: MenuItem(id(), c.r.id, category!!.id, name!!, price!!).also { items += it }
    name?.let { item.name = it }
    description?.let { item.description = it }
    category?.let { item.categoryId = it.id }
    price?.let { item.price = it }
    if (f.has("discount_price")) item.discountPrice = discount
    if (f.has("cost_price")) item.costPrice = cost
    if (f.has("preparation_time")) item.prepTime = prep
    sort?.let { item.sortOrder = it }
    recommended?.let { item.isRecommended = it }
    return item
}

/** Applies option-group fields from [f] onto [g] after checking the merged rules. */
private fun applyGroup(f: Fields, g: OptionGroup, full: Boolean) {
    val name = if (full || f.has("name")) f.names("name") else null
    val type = f.string("selection_type", required = full)
    if (type != null && type !in setOf("single", "multiple")) f.fail("selection_type", "The selected selection type is invalid.")
    val required = f.bool("is_required")
    val min = f.int("min_select", 0, 100)
    val max = f.int("max_select", 1, 100)
    val sort = f.int("sort_order", 0, 99999)
    val active = f.bool("is_active")
    val newType = type ?: g.selectionType
    val newRequired = required ?: g.isRequired
    val newMin = min ?: g.minSelect
    val newMax = if (f.has("max_select")) max else g.maxSelect
    if (newType == "single" && newMax != null && newMax != 1) f.fail("max_select", "A single-choice group allows exactly one choice.")
    if (newRequired && newMin < 1) f.fail("min_select", "A required group needs at least one choice.")
    if (newMax != null && newMin > newMax) f.fail("max_select", "The max select must be at least the min select.")
    f.check()
    name?.let { g.name = it }
    g.selectionType = newType; g.isRequired = newRequired; g.minSelect = newMin
    g.maxSelect = if (newType == "single") 1 else newMax
    sort?.let { g.sortOrder = it }
    active?.let { g.isActive = it }
}

private fun applyOption(f: Fields, o: Option?, full: Boolean, create: (Names, java.math.BigDecimal) -> Option): Option {
    val name = if (full || f.has("name")) f.names("name") else null
    val adj = if (full || f.has("price_adjustment")) f.money("price_adjustment", required = true) else null
    val sort = f.int("sort_order", 0, 99999)
    val default = f.bool("is_default")
    val available = f.bool("is_available")
    f.check()
    val option = o ?: create(name!!, adj!!)
    name?.let { option.name = it }
    adj?.let { option.priceAdjustment = it }
    sort?.let { option.sortOrder = it }
    default?.let { option.isDefault = it }
    available?.let { option.isAvailable = it }
    return option
}

internal fun State.registerMenuRoutes(r: Router) {
    r.add("GET", API + "merchant/categories") { req ->
        val c = merchant(req)
        val platform = req.query["include_platform"] in setOf("1", "true")
        ok(list(categories.filter { it.restaurantId == c.r.id || (platform && it.restaurantId == null) }
            .sortedWith(compareBy({ it.restaurantId != null }, { it.sortOrder }, { it.id })).map { categoryJson(it, c.lang, c.r.id) }))
    }

    fun slugError(c: Ctx, f: Fields, slug: String?, self: Category?) {
        if (slug != null && !SLUG.matches(slug)) f.fail("slug", "The slug may only contain lower-case letters, numbers and dashes.")
        else if (slug != null && categories.any { it !== self && it.restaurantId == c.r.id && it.slug == slug }) f.fail("slug", "The slug has already been taken.")
    }

    r.add("POST", API + "merchant/categories") { req ->
        val c = merchant(req).also { it.need("category.create") }
        val f = Fields(req.json)
        val name = f.names("name")
        val slug = f.string("slug", max = 100)
        slugError(c, f, slug, null)
        val sort = f.int("sort_order", 0, 99999)
        val active = f.bool("is_active")
        f.check()
        val cat = Category(id(), c.r.id, name!!, "", sort ?: 0, active ?: true)
        cat.slug = slug ?: (name["en"]?.lowercase()?.replace(Regex("[^a-z0-9]+"), "-")?.trim('-')?.takeIf { s -> SLUG.matches(s) && categories.none { it.restaurantId == c.r.id && it.slug == s } } ?: "cat-${cat.id}")
        categories += cat
        ok(categoryJson(cat, c.lang, c.r.id), message = "Category created", status = 201)
    }

    r.add("PATCH", API + "merchant/categories/{id}") { req ->
        val c = merchant(req).also { it.need("category.update") }
        val cat = category(c, req.param("id"))
        if (cat.restaurantId == null) throw ApiException(403, "forbidden", "Platform categories are read-only.")
        val f = Fields(req.json)
        val name = if (f.has("name")) f.names("name") else null
        val slug = f.string("slug", max = 100)
        slugError(c, f, slug, cat)
        val sort = f.int("sort_order", 0, 99999)
        val active = f.bool("is_active")
        f.check()
        name?.let { cat.name = it }; slug?.let { cat.slug = it }; sort?.let { cat.sortOrder = it }; active?.let { cat.isActive = it }
        ok(categoryJson(cat, c.lang, c.r.id), message = "Category updated")
    }

    r.add("DELETE", API + "merchant/categories/{id}") { req ->
        val c = merchant(req).also { it.need("category.delete") }
        val cat = category(c, req.param("id"))
        if (cat.restaurantId == null) throw ApiException(403, "forbidden", "Platform categories are read-only.")
        val count = items.count { it.categoryId == cat.id }
        if (count > 0) throw ApiException(409, "category_in_use", "This category still has $count menu items.", data = buildJsonObject { put("food_items_count", count) })
        categories.remove(cat)
        ok(null, message = "Category deleted")
    }

    r.add("GET", API + "merchant/menu") { req ->
        val c = merchant(req)
        val q = req.query["q"]?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        val status = req.query["status"]?.takeIf { it.isNotEmpty() }
        if (status != null && status !in MENU_STATUSES) throw ApiException(422, "validation_failed", "The selected status is invalid.", mapOf("status" to listOf("The selected status is invalid.")))
        ok(list(items.filter { i ->
            i.restaurantId == c.r.id && (req.query["food_category_id"].isNullOrEmpty() || i.categoryId.toString() == req.query["food_category_id"]) &&
                (status == null || i.status == status) && (q == null || (i.name.values + i.description.values).any { it?.lowercase()?.contains(q) == true })
        }.sortedWith(compareBy({ it.sortOrder }, { it.id })).map { itemJson(it, c.lang) }))
    }

    r.add("GET", API + "merchant/menu/{id}") { req -> merchant(req).let { c -> ok(itemJson(item(c, req.param("id")), c.lang)) } }

    r.add("POST", API + "merchant/menu") { req ->
        val c = merchant(req).also { it.need("menu.create") }
        ok(itemJson(applyItem(c, Fields(req.json), null), c.lang), message = "Menu item created", status = 201)
    }

    r.add("PATCH", API + "merchant/menu/{id}") { req ->
        val c = merchant(req).also { it.need("menu.update") }
        ok(itemJson(applyItem(c, Fields(req.json), item(c, req.param("id"))), c.lang), message = "Menu item updated")
    }

    r.add("DELETE", API + "merchant/menu/{id}") { req ->
        val c = merchant(req).also { it.need("menu.delete") }
        items.remove(item(c, req.param("id")))
        ok(null, message = "Menu item deleted")
    }

    r.add("POST", API + "merchant/menu/{id}/image") { req ->
        val c = merchant(req).also { it.need("menu.update") }
        val i = item(c, req.param("id"))
        i.imageUrl = storeUpload(req, "menu-${i.id}")
        ok(buildJsonObject { put("image_url", origin + i.imageUrl) }, message = "Image uploaded")
    }

    r.add("POST", API + "merchant/menu/{id}/toggle-availability") { req ->
        val c = merchant(req).also { it.need("menu.toggle_availability") }
        val i = item(c, req.param("id"))
        val f = Fields(req.json)
        val available = f.bool("is_available", required = true)
        f.check()
        i.isAvailable = available!!
        ok(buildJsonObject { put("id", i.id.toString()); put("is_available", i.isAvailable); put("is_orderable", isOrderable(i)) })
    }

    r.add("POST", API + "merchant/menu/{id}/status") { req ->
        val c = merchant(req).also { it.need("menu.update") }
        val i = item(c, req.param("id"))
        val f = Fields(req.json)
        val status = f.string("status", required = true)
        if (status != null && status !in MENU_STATUSES) f.fail("status", "The selected status is invalid.")
        f.check()
        i.status = status!!
        ok(itemJson(i, c.lang), message = "Status updated")
    }

    r.add("POST", API + "merchant/menu/{id}/option-groups") { req ->
        val c = merchant(req).also { it.need("menu.update") }
        val i = item(c, req.param("id"))
        val f = Fields(req.json)
        val groupId = f.string("food_option_group_id", required = true)
        val g = groupId?.let { id -> groups.firstOrNull { it.id.toString() == id && it.restaurantId == c.r.id } }
        if (groupId != null && g == null) f.fail("food_option_group_id", "The selected option group is invalid.")
        val required = f.bool("is_required")
        val min = f.int("min_select", 0, 100)
        val max = f.int("max_select", 1, 100)
        if (g != null) {
            val effMin = min ?: g.minSelect
            val effMax = max ?: g.maxSelect
            if ((required ?: g.isRequired) && effMin < 1) f.fail("min_select", "A required group needs at least one choice.")
            if (effMax != null && effMin > effMax) f.fail("max_select", "The max select must be at least the min select.")
            if (g.selectionType == "single" && max != null && max != 1) f.fail("max_select", "A single-choice group allows exactly one choice.")
        }
        f.check()
        val existing = i.attachments.firstOrNull { it.groupId == g!!.id }
        if (existing != null) { existing.isRequired = required; existing.minSelect = min; existing.maxSelect = max }
        else i.attachments += Attachment(g!!.id, required, min, max)
        ok(itemGroupsJson(i, c.lang), message = "Option group attached")
    }

    r.add("DELETE", API + "merchant/menu/{id}/option-groups/{groupId}") { req ->
        val c = merchant(req).also { it.need("menu.update") }
        val i = item(c, req.param("id"))
        if (!i.attachments.removeIf { it.groupId.toString() == req.param("groupId") }) throw notFound("Attached option group")
        ok(null, message = "Option group detached")
    }

    r.add("GET", API + "merchant/option-groups") { req ->
        val c = merchant(req).also { it.need("option_group.viewAny") }
        ok(list(groups.filter { it.restaurantId == c.r.id }.sortedWith(compareBy({ it.sortOrder }, { it.id })).map { groupJson(it, c.lang) }))
    }

    r.add("POST", API + "merchant/option-groups") { req ->
        val c = merchant(req).also { it.need("option_group.create") }
        val g = OptionGroup(0, c.r.id, mutableMapOf())
        applyGroup(Fields(req.json), g, full = true)
        val created = OptionGroup(id(), c.r.id, g.name).apply {
            selectionType = g.selectionType; isRequired = g.isRequired; minSelect = g.minSelect; maxSelect = g.maxSelect
            sortOrder = g.sortOrder; isActive = g.isActive
        }
        groups += created
        ok(groupJson(created, c.lang), message = "Option group created", status = 201)
    }

    r.add("PATCH", API + "merchant/option-groups/{id}") { req ->
        val c = merchant(req).also { it.need("option_group.update") }
        val g = group(c, req.param("id"))
        applyGroup(Fields(req.json), g, full = false)
        ok(groupJson(g, c.lang), message = "Option group updated")
    }

    r.add("DELETE", API + "merchant/option-groups/{id}") { req ->
        val c = merchant(req).also { it.need("option_group.delete") }
        val g = group(c, req.param("id"))
        items.forEach { i -> i.attachments.removeIf { it.groupId == g.id } }
        options.removeIf { it.groupId == g.id }
        groups.remove(g)
        ok(null, message = "Option group deleted")
    }

    r.add("POST", API + "merchant/option-groups/{id}/options") { req ->
        val c = merchant(req).also { it.need("option_group.update") }
        val g = group(c, req.param("id"))
        val o = applyOption(Fields(req.json), null, full = true) { n, adj -> Option(id(), g.id, n, adj).also { options += it } }
        ok(optionJson(o, c.lang), message = "Option created", status = 201)
    }

    fun option(c: Ctx, id: String) =
        options.firstOrNull { o -> o.id.toString() == id && groups.any { it.id == o.groupId && it.restaurantId == c.r.id } } ?: throw notFound("Option")

    r.add("PATCH", API + "merchant/options/{id}") { req ->
        val c = merchant(req).also { it.need("option_group.update") }
        val o = applyOption(Fields(req.json), option(c, req.param("id")), full = false) { _, _ -> error("unreachable") }
        ok(optionJson(o, c.lang), message = "Option updated")
    }

    r.add("DELETE", API + "merchant/options/{id}") { req ->
        val c = merchant(req).also { it.need("option_group.update") }
        options.remove(option(c, req.param("id")))
        ok(null, message = "Option deleted")
    }
}
