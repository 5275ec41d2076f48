/*
 * Declares the merchant-side HTTP endpoints as a Retrofit interface. Each suspend method maps to
 * one request under merchant/ and returns the raw Retrofit Response wrapping an ApiEnvelope, so an
 * error status does not throw; callers check the status and unwrap the envelope payload
 * themselves. Typed DTOs carry fixed-shape requests. Create and update calls for menu items,
 * categories, option groups, options and the restaurant take a free-form JsonObject body. Order
 * actions and menu edits each return the affected record, so callers can refresh local state from
 * the reply.
 */
package com.cytevel.delivery.merchant.data.remote.api

import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.dto.BestSellersReportDto
import com.cytevel.delivery.merchant.data.remote.dto.BusinessHoursRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.CancelOrderRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.DailyReportDto
import com.cytevel.delivery.merchant.data.remote.dto.DashboardDto
import com.cytevel.delivery.merchant.data.remote.dto.FoodCategoryDto
import com.cytevel.delivery.merchant.data.remote.dto.FoodItemDto
import com.cytevel.delivery.merchant.data.remote.dto.MenuImageDto
import com.cytevel.delivery.merchant.data.remote.dto.MenuStatusRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.OptionDto
import com.cytevel.delivery.merchant.data.remote.dto.OptionGroupDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderNoteRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantImagesDto
import com.cytevel.delivery.merchant.data.remote.dto.SalesReportDto
import com.cytevel.delivery.merchant.data.remote.dto.StaffDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleAvailabilityRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleAvailabilityResultDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleOpenRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleOpenResultDto
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. A query argument left null
 * is dropped from the URL, so the nullable filters here mean "no filter", not an empty value.
 */
interface MerchantApi {

    /**
     * With neither from nor to given, the request goes to a bare merchant/dashboard.
     */
    @GET("merchant/dashboard")
    suspend fun dashboard(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
    ): Response<ApiEnvelope<DashboardDto>>

    /**
     * Paged. With no arguments, orders() asks for page 1 with per_page=20 and no status or date
     * filter. The envelope holds only that page's list.
     */
    @GET("merchant/orders")
    suspend fun orders(
        @Query("status") status: String? = null,
        @Query("date") date: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): Response<ApiEnvelope<List<OrderDto>>>

    @GET("merchant/orders/{id}")
    suspend fun order(@Path("id") id: String): Response<ApiEnvelope<OrderDto>>

    /**
     * The confirm, preparing and ready steps share one shape. Each posts an OrderNoteRequestDto,
     * by default one built with no arguments, and returns the order as the reply describes it.
     */
    @POST("merchant/orders/{id}/confirm")
    suspend fun confirm(
        @Path("id") id: String,
        @Body body: OrderNoteRequestDto = OrderNoteRequestDto(),
    ): Response<ApiEnvelope<OrderDto>>

    @POST("merchant/orders/{id}/preparing")
    suspend fun preparing(
        @Path("id") id: String,
        @Body body: OrderNoteRequestDto = OrderNoteRequestDto(),
    ): Response<ApiEnvelope<OrderDto>>

    @POST("merchant/orders/{id}/ready")
    suspend fun ready(
        @Path("id") id: String,
        @Body body: OrderNoteRequestDto = OrderNoteRequestDto(),
    ): Response<ApiEnvelope<OrderDto>>

    /**
     * Unlike the other order steps, cancel has no default body, so a CancelOrderRequestDto must
     * always be supplied.
     */
    @POST("merchant/orders/{id}/cancel")
    suspend fun cancel(
        @Path("id") id: String,
        @Body body: CancelOrderRequestDto,
    ): Response<ApiEnvelope<OrderDto>>

    /**
     * The three filters are independent and all optional. For example, menu(query = "soup") sends
     * only q=soup.
     */
    @GET("merchant/menu")
    suspend fun menu(
        @Query("food_category_id") categoryId: String? = null,
        @Query("q") query: String? = null,
        @Query("status") status: String? = null,
    ): Response<ApiEnvelope<List<FoodItemDto>>>

    @GET("merchant/menu/{id}")
    suspend fun menuItem(@Path("id") id: String): Response<ApiEnvelope<FoodItemDto>>

    /**
     * The body is a raw JsonObject, so field names and value types are not checked at compile
     * time. The caller builds the keys by hand.
     */
    @POST("merchant/menu")
    suspend fun createMenuItem(
        @Body body: JsonObject,
    ): Response<ApiEnvelope<FoodItemDto>>

    /**
     * Uses PATCH with a JsonObject body, so the body can hold just the fields to change.
     * Categories, option groups and options repeat this pattern.
     */
    @PATCH("merchant/menu/{id}")
    suspend fun updateMenuItem(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<FoodItemDto>>

    /**
     * Deletes type their payload as an untyped JsonElement. Callers need only the response status,
     * not a typed DTO.
     */
    @DELETE("merchant/menu/{id}")
    suspend fun deleteMenuItem(
        @Path("id") id: String,
    ): Response<ApiEnvelope<JsonElement>>

    @Multipart
    @POST("merchant/menu/{id}/image")
    suspend fun uploadMenuImage(
        @Path("id") id: String,
        @Part image: MultipartBody.Part,
    ): Response<ApiEnvelope<MenuImageDto>>

    /**
     * toggle-availability returns a separate result DTO, while setMenuStatus below returns the
     * full FoodItemDto.
     */
    @POST("merchant/menu/{id}/toggle-availability")
    suspend fun toggleAvailability(
        @Path("id") id: String,
        @Body body: ToggleAvailabilityRequestDto,
    ): Response<ApiEnvelope<ToggleAvailabilityResultDto>>

    @POST("merchant/menu/{id}/status")
    suspend fun setMenuStatus(
        @Path("id") id: String,
        @Body body: MenuStatusRequestDto,
    ): Response<ApiEnvelope<FoodItemDto>>

    /**
     * include_platform is sent as an integer, 1 unless the caller overrides it, rather than as a
     * boolean.
     */
    @GET("merchant/categories")
    suspend fun categories(
        @Query("include_platform") includePlatform: Int = 1,
    ): Response<ApiEnvelope<List<FoodCategoryDto>>>

    @POST("merchant/categories")
    suspend fun createCategory(
        @Body body: JsonObject,
    ): Response<ApiEnvelope<FoodCategoryDto>>

    @PATCH("merchant/categories/{id}")
    suspend fun updateCategory(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<FoodCategoryDto>>

    @DELETE("merchant/categories/{id}")
    suspend fun deleteCategory(
        @Path("id") id: String,
    ): Response<ApiEnvelope<JsonElement>>

    @GET("merchant/option-groups")
    suspend fun optionGroups(): Response<ApiEnvelope<List<OptionGroupDto>>>

    @POST("merchant/option-groups")
    suspend fun createOptionGroup(
        @Body body: JsonObject,
    ): Response<ApiEnvelope<OptionGroupDto>>

    @PATCH("merchant/option-groups/{id}")
    suspend fun updateOptionGroup(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<OptionGroupDto>>

    @DELETE("merchant/option-groups/{id}")
    suspend fun deleteOptionGroup(
        @Path("id") id: String,
    ): Response<ApiEnvelope<JsonElement>>

    /**
     * Here the {id} path segment is the parent option group's id, bound to groupId. updateOption
     * and deleteOption address an option by its own id under merchant/options.
     */
    @POST("merchant/option-groups/{id}/options")
    suspend fun createOption(
        @Path("id") groupId: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<OptionDto>>

    @PATCH("merchant/options/{id}")
    suspend fun updateOption(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<OptionDto>>

    @DELETE("merchant/options/{id}")
    suspend fun deleteOption(
        @Path("id") id: String,
    ): Response<ApiEnvelope<JsonElement>>

    /**
     * Attaching returns a list of OptionGroupDto. Detaching needs both the menu item id and the
     * group id in the path.
     */
    @POST("merchant/menu/{id}/option-groups")
    suspend fun attachOptionGroup(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): Response<ApiEnvelope<List<OptionGroupDto>>>

    @DELETE("merchant/menu/{id}/option-groups/{groupId}")
    suspend fun detachOptionGroup(
        @Path("id") id: String,
        @Path("groupId") groupId: String,
    ): Response<ApiEnvelope<JsonElement>>

    @GET("merchant/restaurant")
    suspend fun restaurant(): Response<ApiEnvelope<RestaurantDto>>

    /**
     * The restaurant profile is sent with PUT rather than the PATCH used above. Business hours
     * have their own PUT with a typed body.
     */
    @PUT("merchant/restaurant")
    suspend fun updateRestaurant(
        @Body body: JsonObject,
    ): Response<ApiEnvelope<RestaurantDto>>

    @POST("merchant/restaurant/toggle-open")
    suspend fun toggleOpen(
        @Body body: ToggleOpenRequestDto,
    ): Response<ApiEnvelope<ToggleOpenResultDto>>

    @PUT("merchant/restaurant/business-hours")
    suspend fun updateBusinessHours(
        @Body body: BusinessHoursRequestDto,
    ): Response<ApiEnvelope<RestaurantDto>>

    /**
     * Logo and cover uploads use the same unnamed multipart part as uploadMenuImage, and both
     * return RestaurantImagesDto.
     */
    @Multipart
    @POST("merchant/restaurant/logo")
    suspend fun uploadLogo(
        @Part image: MultipartBody.Part,
    ): Response<ApiEnvelope<RestaurantImagesDto>>

    @Multipart
    @POST("merchant/restaurant/cover")
    suspend fun uploadCover(
        @Part image: MultipartBody.Part,
    ): Response<ApiEnvelope<RestaurantImagesDto>>

    @GET("merchant/staff")
    suspend fun staff(): Response<ApiEnvelope<List<StaffDto>>>

    @DELETE("merchant/staff/{userId}")
    suspend fun removeStaff(
        @Path("userId") userId: String,
    ): Response<ApiEnvelope<JsonElement>>

    /**
     * date has no default, so every caller must pass it explicitly; passing null leaves it out of
     * the query.
     */
    @GET("merchant/reports/daily")
    suspend fun daily(@Query("date") date: String?): Response<ApiEnvelope<DailyReportDto>>

    /**
     * from, to and group_by must each be passed explicitly, and any null among them drops out of
     * the URL.
     */
    @GET("merchant/reports/sales")
    suspend fun sales(
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("group_by") groupBy: String?,
    ): Response<ApiEnvelope<SalesReportDto>>

    /**
     * limit is 10 unless the caller passes another value.
     */
    @GET("merchant/reports/best-sellers")
    suspend fun bestSellers(
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("limit") limit: Int = 10,
    ): Response<ApiEnvelope<BestSellersReportDto>>
}
